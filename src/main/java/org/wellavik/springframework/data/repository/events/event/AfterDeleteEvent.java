/*
 * Event distinguished only by its type; the constructor argument becomes its source, and null is
 * refused.
 */
package org.wellavik.springframework.data.repository.events.event;

public class AfterDeleteEvent extends RepositoryEvent {

    private static final long serialVersionUID = -6090615345948638970L;

    public AfterDeleteEvent(Object o) {
        super(o);
    }

}
