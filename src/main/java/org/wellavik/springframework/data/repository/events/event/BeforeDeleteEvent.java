/*
 * Event distinguished only by its type; stores the passed object as source and rejects null.
 */
package org.wellavik.springframework.data.repository.events.event;

public class BeforeDeleteEvent extends RepositoryEvent {

    private static final long serialVersionUID = 9150212393209433211L;

    public BeforeDeleteEvent(Object o) {
        super(o);
    }

}
