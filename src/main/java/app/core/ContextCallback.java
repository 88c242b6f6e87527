package app.core;

import android.content.Context;

/**
 * Context 에 대한 callback
 */
public interface ContextCallback {
    /**
     * One overload passes a method name, the other passes XML data.
     */
    void invoke(Context h, String method);

    void invoke(Context h, XmlNode data);
}
