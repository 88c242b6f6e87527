/*
 * Sends an HTTP GET to a URL and returns the response body as a stream. It returns null when the
 * URL is malformed, the request fails or the reply has no body. The caller owns the returned
 * stream and must close it.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class StreamDownloader {
	/**
	 * Applied as the connection timeout only, not as a read timeout.
	 */
	private int timeout = 300000; // ms	
	
	public java.io.InputStream openStream(String url) {
		InputStream is = null;
		try {			
			// create a client and a get message
			URI uri = new URI(url);
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 300000); // 5分鐘逾時
			HttpClient client =  new DefaultHttpClient(httpParameters);
			HttpGet message = new HttpGet(uri);
			
			// set timeout
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			
			// send message
			HttpResponse response = client.execute(message);
			
			// get the response entity
			HttpEntity entity = response.getEntity();

			// get an input stream for reading
			if (entity != null) is = entity.getContent();
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Takes effect only for later openStream calls.
	 */
	public void setTimeout(int ms) {
		timeout = ms;
	}
}
