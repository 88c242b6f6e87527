/*
 * Callback interface that receives a ResponseData2 object through accept.
 */
package app.core;

public interface Visitor {
    void accept(ResponseData2 responseData);
}
