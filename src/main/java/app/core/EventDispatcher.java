/*
 * Fans each timed event out to every registered listener in the order the ListenerList iterator
 * returns them. Listeners enter only through addListener, which takes a TimedEventListener, so the
 * cast in onEvent holds.
 */
package app.core;

import java.util.EventListener;
import java.util.Iterator;

public class EventDispatcher implements TimedEventListener {

	private final ListenerList listeners = new ListenerList();
	
	@Override
	public void onEvent(long currentTime, int position, long elapsedTime) {
		
		Iterator<EventListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			
			EventListener listener = iterator.next();
			((TimedEventListener) listener).onEvent(currentTime, position,
					elapsedTime);
		}
	}

	public void addListener(TimedEventListener listener) {
		this.listeners.addListener(listener);
	}

}
