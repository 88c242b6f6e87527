package app.core;

import android.content.Context;

/**
 * Context 에 대한 callback
 */
public interface ContextCallback {
    /**
     * onFailure passes the error text, onSuccess the parsed XML.
     */
    void onFailure(Context h, String method);

    void onSuccess(Context h, XmlNode data);
}
