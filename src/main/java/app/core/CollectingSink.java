/*
 * Records every logger name that is requested and returns the shared no-op logger. snapshot copies
 * the names under the same lock used for adding them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class CollectingSink implements LoggerFactory {
	
	final List entries = new ArrayList();

    public CollectingSink()
    {
    }

    @Override
    public Logger2 getLogger(String s)
    {
        synchronized(entries)
        {
            entries.add(s);
        }
        return NopLogger.INSTANCE;
    }

    public List snapshot()
    {
        List list = new ArrayList();
        synchronized(entries)
        {
            list.addAll(entries);
        }
        return list;
    }
}
