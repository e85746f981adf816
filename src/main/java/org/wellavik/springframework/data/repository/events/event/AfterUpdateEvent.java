/*
 * Event distinguished only by its type; carries the passed object as source and rejects null.
 */
package org.wellavik.springframework.data.repository.events.event;

public class AfterUpdateEvent extends RepositoryEvent {

    private static final long serialVersionUID = 8568843338617401903L;

    public AfterUpdateEvent(Object o) {
        super(o);
    }

}
