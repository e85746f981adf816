/*
 * Event distinguished only by its type; the constructor argument becomes its source, and null is
 * refused.
 */
package org.wellavik.springframework.data.repository.events.event;

public class BeforeUpdateEvent extends RepositoryEvent {

    private static final long serialVersionUID = -1404580942928384726L;

    public BeforeUpdateEvent(Object o) {
        super(o);
    }

}
