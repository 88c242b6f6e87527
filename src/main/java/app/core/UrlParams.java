/*
 * Keeps URL query parameters in a map: a query string is split into key/value pairs, and the map
 * can be written back as a query string or as JSON. Values are stored as given; only setEncoded
 * and getDecoded apply URL encoding.
 */
package app.core;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlParams implements Serializable, Cloneable {
	private String label = "Parameters";
	private HashMap<String,Object> params = new HashMap<String,Object>();

	public UrlParams(){
	}

	public UrlParams(String query){
		parseQuery(query);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		UrlParams obj = (UrlParams)super.clone();
		// The map is copied shallowly, so adding or removing keys in the clone leaves the original
		// untouched while value objects stay shared.
		obj.params = (HashMap<String,Object>)params.clone();
		return obj;
	}

	protected void parseQuery(String query){
		if(query == null || query.equals(""))
			return;

		try {
			StringTokenizer st = new StringTokenizer(query, "&");
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				// Key is the text before the first '=', value all after it; a token with no '='
				// throws, so for "a=1&b&c=3" only a is kept and parsing stops.
				String key = s.substring(0, s.indexOf('='));
				String value = s.substring(s.indexOf('=') + 1);
				params.put(key, value);
			}
		} catch (Exception e) {
			Log2.info(label, e.toString());
		}
	}

	public void setParam(String key, Object value){
		key = key.trim();
		params.put(key, value);
	}

	public Object getParam(String key){
		key = key.trim();
		return params.get(key);
	}

	public void setEncoded(String key, Object value, String charSet){
		try{
			key = key.trim();
			String enc = URLEncoder.encode((String)value, charSet);
			params.put(key, enc);
		}catch (Exception e){
			Log2.logException(e);
		}
	}

	public Object getDecoded(String key, String charSet){
		String r = "";
		try{
			key = key.trim();
			// If the lookup or decoding throws, the empty string is returned.
			r = URLDecoder.decode((String)params.get(key), charSet);
		}catch (Exception e){
			Log2.logException(e);
		}
		return r;
	}

	@Override
	public String toString(){
		return toQueryString();
	}

	public String toQueryString(){
		StringBuffer str = new StringBuffer();
		try{
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				String value = (String)params.get(key);
				str.append(key);
				str.append("=");
				str.append(value);
				str.append("&");
			}
			// Drops the trailing '&'; pair order follows the HashMap and is not fixed.
			if (str.length() > 0)
				str.deleteCharAt(str.length() - 1);
		}catch (Exception e){
			Log2.logException(e);
		}
		return str.toString();
	}

	public void reload(String query){
		// Parsing adds to or overwrites the current entries; nothing is cleared first.
		parseQuery(query);
	}

	public String toJson(){
		Set<Map.Entry<String, Object>> s = params.entrySet();
		JSONObject json = new JSONObject();
		JSONObject values = new JSONObject();
		JSONArray keys = new JSONArray();

		try{
			// Status stays FAIL, with no keys or values, if copying any entry throws.
			json.put("status", "FAIL");
			Iterator<Map.Entry<String, Object>> it = s.iterator();
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				String value = (String)entry.getValue();
				values.put(key, value);
				keys.put(key);
			}
			json.put("status", "SUCCESS");
			json.put("keys", keys);
			json.put("values", values);
		}catch(Exception e){

		}
		return json.toString();
	}

	public void removeParam(String key){
		key = key.trim();
		params.remove(key);
	}

	public void clearParams(){
		params.clear();
	}

	public Set paramNames(){
		return params.keySet();
	}

}
