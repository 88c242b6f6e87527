package app.core;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * a list of listeners, backed by a copy-on-write list so that adding and
 * iterating are thread safe.
 */
public class ListenerList implements Serializable, Iterable<EventListener> {

	/**
	 * Each add copies the array. Iteration sees a snapshot, so listeners added during it are not
	 * visited.
	 */
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	/**
	 * add a listener to the list.
	 * 
	 * @param listener
	 *            listener to add.
	 */
	public void addListener(EventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * get the number of listeners in the list.
	 * 
	 * @return listener count.
	 */
	public int listenerCount() {
		return this.listeners.size();
	}

	/**
	 * iterator over the listener list.
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<EventListener> iterator() {
		// The snapshot iterator does not support remove(); calling it throws
		// UnsupportedOperationException.
		return this.listeners.iterator();
	}
}
