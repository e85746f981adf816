package org.wellavik.springframework.data.repository.events.event;

import org.springframework.context.ApplicationEvent;

/**
 * Base event-class.
 */
public abstract class RepositoryEvent extends ApplicationEvent {

	private static final long serialVersionUID = -966689410815418259L;

	/**
     * Constructs a prototypical Event.
     *
     * @param source The object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
	protected RepositoryEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so every subclass
		// inherits that rule.
		super(source);
	}

}
