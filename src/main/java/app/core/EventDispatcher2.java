/*
 * Fans status events out to registered listeners. Each fire method wraps its arguments and the
 * stored source in one StatusEvent and hands it to every listener in the list, in iteration order.
 */
package app.core;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;

public class EventDispatcher2
  implements Serializable
{

  public EventDispatcher2(Object source)
  {
    this.source = source;
  }

  public void fireStringEvent(String ev, String rev)
  {
    StatusEvent evt = new StatusEvent(source, ev, rev);
    EventListener listener;
    // The call sits in the loop's update clause: the body fetches each element, then the update
    // casts it to StatusListener and notifies it.
    for (Iterator i = listeners.iterator(); i.hasNext(); ((StatusListener) listener).onStringEvent(evt))
      listener = (EventListener)i.next();

  }

  public void fireIntEvent(int ev, String rev)
  {
    StatusEvent evt = new StatusEvent(source, ev, rev);
    EventListener listener;
    for (Iterator i = listeners.iterator(); i.hasNext(); ((StatusListener) listener).onIntEvent(evt))
      listener = (EventListener)i.next();

  }

  public int getListenerCount()
  {
    // SocketClient checks this count before firing, so no event is built when nobody listens.
    return listeners.listenerCount();
  }

  private final ListenerList listeners = new ListenerList();
  private final Object source;

}
