/*
 * Event distinguished only by its type; wraps any object as source, and a null source is rejected.
 */
package org.wellavik.springframework.data.repository.events.event;

public class AfterCreateEvent extends RepositoryEvent {

    private static final long serialVersionUID = -7673953693485678403L;

    public AfterCreateEvent(Object o) {
        super(o);
    }

}
