/*
 * Holds one request's response callback, tag, error callback, JSON data array and extra names,
 * each set once by the constructor and read through getters; no setters exist, and the getters
 * return the same array and list objects passed in.
 */
package app.core;

import java.util.ArrayList;

import org.json.JSONArray;

public class RequestInfo {

    private ResponseCallback callback = null;

    private String tag = "";

    private ResponseCallback errorCallback = null;

    private JSONArray dataArray = null;

    private ArrayList<String> extraNames = null;

    public RequestInfo(ResponseCallback callback, String tag,
                       ResponseCallback errorCallback, JSONArray dataArray, ArrayList<String> extraNames) {
        this.callback = callback;
        this.tag = tag;
        this.errorCallback = errorCallback;
        this.dataArray = dataArray;
        this.extraNames = extraNames;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public ResponseCallback getErrorCallback() {
        return errorCallback;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public ArrayList<String> getExtraNames() {
        return extraNames;
    }

}
