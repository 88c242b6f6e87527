/*
 * Sends HTTP requests built from a JSON parameter object and hands their results to subclass
 * hooks: getResponseData on success and handlingError for local or HTTP errors. initFoundationInfo
 * stores the base URL, agent, timeout and encoding. connect then creates the shared
 * HttpClientWrapper, which requestAndReceiveData uses without a null check. requestAndReceiveData
 * merges query strings, resolves the target URL and picks the verb from the callback. On success
 * its handler copies cookies into the WebView CookieManager through syncCookies before calling
 * getResponseData. directUrlConnection is a separate, blocking path over a plain URLConnection.
 */
package app.core;

import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public abstract class NetworkClient {
    /**
     * Shared connection-pool wrapper. It is created on demand by connect or
     * extendRequestAndReceiveData, and netDisconnect shuts it down and sets it back to null.
     */
    public HttpClientWrapper httpClient;
    private final String logTag = "NETWORK_PROCESSING";
    public String _agent;
    public String _defaultConnectionURL;
    /**
     * Default timeout for a new wrapper, also used as a request's timeout when callback.retryCount
     * is -1.
     */
    protected int _timeout;
    public String _encoding;
    public String _resourceUpdateUri;
    /**
     * Holds -1 when idle; every success, failure and finish callback below resets it to -1.
     */
    private int currentRequestCode = -1;

    /**
     * Values are stored only while _defaultConnectionURL is still null, so once a non-null url is
     * set, later calls change nothing; resetConnectionUrl is the way to change the URL afterwards.
     */
    public void initFoundationInfo(String url, String agent, int timeout, String encoding, String resourceUpdateUri) {
        if (_defaultConnectionURL == null) {
            _defaultConnectionURL = url;
            _agent = agent;
            _timeout = timeout;
            _encoding = encoding;
            _resourceUpdateUri = resourceUpdateUri;
        }
    }

    public abstract void disconnect();
    /**
     * 네트워크 연결 상태를 검사하고 연결 풀을 만든다
     */
    public boolean connect(final int requestCode) {
        // Returns true when the network is available, reusing any existing wrapper. Only the first
        // successful call builds one.
        if (NetworkState.isNetworkAvailable()) {
            if (httpClient != null) {
                Log2.info(logTag, "// Network connection pool is already created");
            } else {
                // The wrapper copies agent, timeout, encoding and m_useUnTrustedCert now, so those
                // must be set before the first connect; later field changes do not reach it, apart
                // from the per-request timeout.
                httpClient = new HttpClientWrapper(_agent, _timeout, _encoding, m_useUnTrustedCert);
            }
            return true;
        } else {
            // When offline, the subclass disconnect runs first and then error 9996 is reported
            // with the caller's request code; the false result tells the caller not to send.
            disconnect();
            handlingError(9996, ErrorCodes.Messages.connectionError, requestCode);
            return false;
        }
    }

    public void resetConnectionUrl(String url){
        _defaultConnectionURL = url;
    }

    public String getConnectionUrl(){
        return _defaultConnectionURL;
    }

    /**
     * After this, the next connect builds a fresh wrapper; a second call does nothing because the
     * reference is already null.
     */
    public void netDisconnect() {
        if (httpClient != null) {
            httpClient.shutdown2();
            httpClient = null;
        }
    }

    Timer timer;

    public abstract void requestData(String url, PacketBuffer data, String encType, Object online, ResponseCallback callback);

    public abstract String setRequestData(JSONObject in_params, PacketBuffer data, ResponseCallback callback, int requestCode);

    public abstract JSONObject setRequestHeader(String requestCommand, int requestCode, ResponseCallback callback);

    public abstract JSONObject setRequestHttpHeader(String url, ResponseCallback callback, int requestCode);

    /**
     * Called from every success handler after syncCookies, with the response headers, the body
     * text and the request code given to requestAndReceiveData.
     */
    public abstract void getResponseData(Header[] headers, String values, int requestCode);

    /**
     * Results arrive only through getResponseData or handlingError. Setup problems such as a bad
     * URL or an exception while copying parameters are reported at once through handlingError, and
     * then nothing is sent. A null or unrecognised callback.method sends nothing and reports
     * nothing.
     */
    public void requestAndReceiveData(String resourceUri, JSONObject in_params, UrlParamMap urlParam, String encType, final ResponseCallback callback, final int requestCode) {

        final UrlParamMap reqParams = new UrlParamMap(_encoding);
        // in_params must not be null: keys() runs before the try, so a null object throws out of
        // this method instead of becoming error 9997.
        Iterator<String> httphead_keys = in_params.keys();

        try {
            if (httphead_keys == null) {
                Log2.info(logTag, "// httpheadKeys is null");
                handlingError(9997, ErrorCodes.Messages.internalError, requestCode);
                return;
            } else {
                while (httphead_keys.hasNext()) {
                    String httphead_key = httphead_keys.next();
                    reqParams.put(httphead_key, in_params.getString(httphead_key));
                }

            }

            int index = resourceUri.indexOf("?");
            String path = "";
            String query = "";

            if (index > -1) {
                path = resourceUri.substring(0, index);
                query = resourceUri.substring(index + 1);
                if (resourceUri.length() > index) {
                    if (urlParam == null)
                        urlParam = new UrlParamMap(query, _encoding);
                    else if (query != null)
                        urlParam.parse(query);
                }
                resourceUri = path;
            }

            if (resourceUri.trim().equals("")) {
                resourceUri = _defaultConnectionURL;
                if (_resourceUpdateUri != null && callback.header != null) {
                    resourceUri += callback.header;
                }
            }

            if (resourceUri.indexOf("http://") < 0 && resourceUri.indexOf("https://") < 0) {
                handlingError(9994, ErrorCodes.Messages.urlError, requestCode); // provide error message when URL is wrong
                return;
            }


        } catch (Exception e) {
            // Exceptions here are logged and reported as 9997, and nothing is sent.
            Log2.logException(e);
            handlingError(9997, ErrorCodes.Messages.internalError, requestCode);
            return;
        }

        // callback.retryCount is what reaches the wrapper as its timeout; -1 selects _timeout. For
        // example, retryCount 30 gives 30, while -1 with _timeout 20000 gives 20000.
        int maxRetry = callback.retryCount;

        if (maxRetry == -1) {
            maxRetry = _timeout;
        }

        final int timeout = maxRetry;
        // This line is outside the try, so httpClient must already exist; connect or
        // extendRequestAndReceiveData creates it.
        httpClient.setTimeout(timeout);

        // The comparison is case-sensitive: only exactly "POST", "GET", "PUT" or "DELETE" sends a
        // request.
        String method = callback.method;

        // The four branches differ only in the wrapper method called. Each handler clears
        // currentRequestCode and copies cookies before calling getResponseData, and each passes
        // failures to handlingError with the HTTP status code.
        if (method != null && method.equals("POST")) {
            httpClient.post(resourceUri, reqParams, urlParam, encType, new HttpResponseHandler2(_encoding) {
                @Override
                public void onFinished() {
                    currentRequestCode = -1;
                }

                @Override
                public void onSuccess(Header[] headers, String content) {
                    currentRequestCode = -1;
                    // Exceptions from cookie copying or the subclass hook are logged and
                    // swallowed, so handlingError is not called for them.
                    try {
                        syncCookies();
                        getResponseData(headers, content, requestCode);
                    } catch (Exception e) {
                        Log2.logException(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {
                    // timeout is the value captured when the request was built, logged next to the
                    // status and message.
                    Log2.info(logTag, "// Received data is failed error code[" + statusCode + "], message[" + e.getLocalizedMessage() + "], time out[" + timeout + "]");
                    currentRequestCode = -1;
                    // reason(e) passes only the reason phrase for HTTP errors, not the full
                    // exception text.
                    handlingError(statusCode, reason(e), requestCode);
                }
            });
        } else if (method != null && method.equals("GET")) {
            httpClient.get(resourceUri, reqParams, urlParam, encType, new HttpResponseHandler2(_encoding) {
                @Override
                public void onFinished() {
                    currentRequestCode = -1;
                }

                @Override
                public void onSuccess(Header[] headers, String content) {
                    currentRequestCode = -1;
                    try {

                        syncCookies();
                        getResponseData(headers, content, requestCode);
                    } catch (Exception e) {
                        Log2.logException(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {

                    Log2.info(logTag, "// Received data is failed error code[" + statusCode + "], message[" + e.getLocalizedMessage() + "], time out[" + timeout + "]");
                    currentRequestCode = -1;
                    handlingError(statusCode, reason(e), requestCode);

                }
            });
        } else if (method != null && method.equals("PUT")) {
            httpClient.put(resourceUri, reqParams, urlParam, encType, new HttpResponseHandler2(_encoding) {
                @Override
                public void onFinished() {
                    currentRequestCode = -1;
                }

                @Override
                public void onSuccess(Header[] headers, String content) {
                    currentRequestCode = -1;
                    // Same as the POST branch, except that exceptions here go to printStackTrace
                    // instead of Log2.
                    try {
                        syncCookies();
                        getResponseData(headers, content, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {

                    Log2.info(logTag, "// Received data is failed error code[" + statusCode + "], message[" + e.getLocalizedMessage() + "], time out[" + timeout + "]");
                    currentRequestCode = -1;
                    handlingError(statusCode, reason(e), requestCode);
                }
            });
        } else if (method != null && method.equals("DELETE")) {
            httpClient.delete(resourceUri, reqParams, urlParam, encType, new HttpResponseHandler2(_encoding) {
                @Override
                public void onFinished() {
                    currentRequestCode = -1;
                }

                @Override
                public void onSuccess(Header[] headers, String content) {
                    currentRequestCode = -1;
                    try {
                        syncCookies();
                        getResponseData(headers, content, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {

                    Log2.info(logTag, "// Received data is failed error code[" + statusCode + "], message[" + e.getLocalizedMessage() + "], time out[" + timeout + "]");
                    currentRequestCode = -1;
                    handlingError(statusCode, reason(e), requestCode);
                }
            });
        }
    }

    /**
     * Receives both the local codes 9994 (bad URL), 9996 (offline) and 9997 (internal) and the
     * HTTP status codes from failed requests, together with the request code used for routing.
     */
    public abstract void handlingError(int errorType, String originalMessage, int requestCode);

    /** The message the code set: an HttpResponseException's own text adds "status code: N, reason phrase: " to it. */
    private static String reason(Throwable e) {
        // Other throwables fall back to getLocalizedMessage, which can be null.
        return e instanceof HttpResponseException ? ((HttpResponseException) e).getReasonPhrase() : e.getLocalizedMessage();
    }

    /**
     * Skips the online check, the URL resolution and the JSON copying, and posts params with no
     * extra URL parameters. Only the caller's handler sees the result: currentRequestCode is not
     * touched, and cookies are not synced.
     */
    public void extendRequestAndReceiveData(String url, UrlParamMap params, String encType, HttpResponseHandler2 handler) {
        if (httpClient == null) {
            httpClient = new HttpClientWrapper(_agent, _timeout, _encoding, m_useUnTrustedCert);
        }
        httpClient.post(url, params, null, encType, handler);
    }

    /**
     * Blocks the calling thread. With urlParams, the query string is written to the request body,
     * which makes an HTTP request a POST, and c's response is read. Without urlParams,
     * myUrl.openStream() opens a second connection. Response lines are joined without separators,
     * so line breaks are lost.
     */
    public String directUrlConnection(String resourceUri, UrlParams urlParams, String encoding) throws IOException {
        // Re-reads the URI's bytes in the platform charset as `encoding`; an ASCII URL with an
        // ASCII-compatible encoding comes out unchanged.
        resourceUri = new String(resourceUri.getBytes(), encoding);
        URL myUrl = new URL(resourceUri);
        URLConnection c = myUrl.openConnection();
        c.setDoOutput(true);
        OutputStreamWriter wr = null;
        BufferedReader br = null;
        try {
            if (urlParams != null) {
                wr = new OutputStreamWriter(c.getOutputStream());
                wr.write(urlParams.toQueryString());
                wr.flush();
            }

            br = new BufferedReader(new InputStreamReader(urlParams != null ? c.getInputStream() : myUrl.openStream(), encoding));
            String strTemp = "";
            StringBuffer data = new StringBuffer();
            for (; (strTemp = br.readLine()) != null; ) {
                data.append(strTemp);
            }

            String strResult = data.toString();
            Log2.info("directConnectionUrl", "directConnectionUrl[" + strResult + "]");

            return strResult;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } finally {
                if (wr != null) {
                    wr.close();
                }
            }
        }
    }

    /**
     * Returns null until a wrapper has been built, and again after netDisconnect.
     */
    public DefaultHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient.getClient();
        }
        return null;
    }

    /**
     * Returns null under the same conditions as getHttpClient.
     */
    public HttpContext getHttpContext() {
        if (httpClient != null) {
            return httpClient.getContext();
        }
        return null;
    }

    /**
     * Copies each cookie from the Apache client's store into CookieManager under
     * _defaultConnectionURL as "name=value" only, so domain, path and expiry are dropped. Does
     * nothing when there is no wrapper or when the config's indicatorEnabled flag is off.
     */
    private void syncCookies() {
        if (httpClient==null ||
            !MorpheusConfig.getInstance().indicatorEnabled) {
            return;
        }
        DefaultHttpClient httpClient = this.httpClient.getClient();
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); i++) {
                StringBuilder keyValue = new StringBuilder();
                keyValue.append(cookies.get(i).getName());
                keyValue.append("=");
                keyValue.append(cookies.get(i).getValue());
                CookieManager.getInstance().setCookie(_defaultConnectionURL, keyValue.toString());
            }
            Log2.info(logTag, "// Set Cookie Count [" + cookies.size() + "]");
        }
    }

    /**
     * Read only when a wrapper is built, so it must be set before connect or
     * extendRequestAndReceiveData.
     */
    public boolean m_useUnTrustedCert = false;

}
