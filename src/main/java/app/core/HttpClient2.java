package app.core;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP POST: each call sends the form fields and returns the response body as text.
 */
public class HttpClient2 {
	private static final int TIMEOUT_MILLIS = 30000;

	public String post(String url) throws IOException {
		return post(url, new ArrayList<NameValuePair>());
	}

	public String post(String url, HashMap<String, String> params) throws IOException {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				fields.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		return post(url, fields);
	}

	public String post(String url, ArrayList<String> keys, ArrayList<String> values) throws IOException {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		for (int i = 0; i < keys.size(); i++) {
			fields.add(new BasicNameValuePair(keys.get(i), values.get(i)));
		}
		return post(url, fields);
	}

	private String post(String url, List<NameValuePair> fields) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MILLIS);
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
		try {
			HttpResponse response = client.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
