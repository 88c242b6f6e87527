/*
 * Mutable holder of one request's settings: connection flags, url, path, host, token, timeout,
 * retry count, HTTP method, body and content type.
 */
package app.core;

public class ResponseCallback {
	
	public boolean isSecure = false;
	public boolean isKeepAlive = true;
	public boolean isReTryable =true;
	
	public String url = "" ;
	public boolean isAsync=false;
	public int timeout =-1;
	public String tag= "";
	/**
	 * header is the only field that starts as null, and the full constructor never sets it.
	 */
	public String header =null;
	public String path ="";
	public String host ="";
	public String token ="";
	public int retryCount=-1;
	public String method="POST";
	public String body = "{}";
	public String contentType = "";

	public ResponseCallback(){}
	
	public ResponseCallback(
			boolean isSecure,
			boolean isKeepAlive,
			String url, 
			boolean isAsync, 
			int timeout,
			String tag, 
			String path, 
			String host,
			boolean isReTryable,
			String token,
			int retryCount,
			String method,
			String body,
			String contentType
			) {
		
		this.isSecure = isSecure;
		this.isKeepAlive = isKeepAlive;
		this.isReTryable = isReTryable;
		
		this.url = url;
		this.isAsync= isAsync;
		this.timeout= timeout;
		this.tag = tag;
		this.path=path;
		this.host=host;
		this.token=token;
		this.retryCount=retryCount;
		// contentType is stored as given, even when null or empty, unlike method and body below.
		this.contentType=contentType;
		// method and body keep their defaults when empty
		if (method!=null&&!method.equals("")) this.method= method;
		if (body!=null&&!body.equals("")) this.body= body;
  }




}
