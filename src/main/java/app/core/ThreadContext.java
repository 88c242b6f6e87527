/*
 * Keeps string key/value pairs per thread in a map that is held in an InheritableThreadLocal and
 * created on the first put.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/** Implements the state store via an InheritableThreadLocal. */
public class ThreadContext
    implements PreferenceStore
{
    private InheritableThreadLocal store = new InheritableThreadLocal()
    {
        @Override
        protected Object childValue(Object parentValue)
        {
            if (parentValue == null)
                return null;
            return new HashMap((Map)parentValue);
        }
    };

    @Override
    public void put(String k, String v)
    {
        // Null keys are rejected, but null values are stored.
        if (k == null)
            throw new IllegalArgumentException("key cannot be null");
        HashMap map = (HashMap)store.get();
        if (map == null)
        {
            map = new HashMap();
            store.set(map);
        }
        map.put(k, v);
    }

    @Override
    public String get(String k)
    {
        HashMap map = (HashMap)store.get();
        if (map != null && k != null)
            return (String)map.get(k);
        return null;
    }

    @Override
    public void remove(String k)
    {
        HashMap map = (HashMap)store.get();
        if (map != null)
            map.remove(k);
    }

    @Override
    public Map asMap()
    {
        HashMap map = (HashMap)store.get();
        // Returns a copy, or null if this thread has no map yet.
        if (map != null)
            return new HashMap(map);
        return null;
    }
}
