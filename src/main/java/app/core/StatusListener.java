package app.core;

import java.util.EventListener;

/**
 * Receives the events EventDispatcher2 fires: a named event, or a numbered one.
 */
public interface StatusListener extends EventListener {
	void onStringEvent(StatusEvent event);

	void onIntEvent(StatusEvent event);
}
