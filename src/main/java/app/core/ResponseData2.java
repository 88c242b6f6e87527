/*
 * Mutable holder for the details and body of one response, filled through setters and read through
 * getters. Length, timestamp and retry count have setters but no getters, so callers can store
 * them but not read them back through this class. Every field starts null, zero or false until
 * set.
 */
package app.core;

public class ResponseData2 {
    private String fileName = null;
    private String url = null;
    private String message = null;
    /**
     * Kept as the very array passed to setData, so later changes to the caller's array show
     * through getData.
     */
    private byte[] data = null;
    private long length = 0L;
    private long timestamp = 0L;
    private String location = null;
    /**
     * False until a caller marks the response finished with setComplete.
     */
    private boolean complete = false;
    private int retryCount = 0;
    private String contentType = null;
    private String encoding = null;
    /**
     * No initialiser, so it reads 0 until setStatusCode is called.
     */
    private int statusCode;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
