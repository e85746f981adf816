/*
 * Event distinguished only by its type; the given object becomes its source, and null is refused.
 */
package org.wellavik.springframework.data.repository.events.event;

public class BeforeCreateEvent extends RepositoryEvent {

    private static final long serialVersionUID = -1642841708537223975L;

    public BeforeCreateEvent(Object o) {
        super(o);
    }

}
