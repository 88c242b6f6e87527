/*
 * Listener callback that receives a current time, a position and an elapsed time for each event.
 */
package app.core;

import java.util.EventListener;

public interface TimedEventListener extends EventListener {

	public void onEvent(long currentTime, int position, long elapsedTime);
}
