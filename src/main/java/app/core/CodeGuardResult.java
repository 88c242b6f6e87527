/*
 * Collects the parts of a check result through setters and writes them out as one flat JSON object
 * with fixed key names.
 */
package app.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CodeGuardResult implements Serializable {
	private String appInfo;
	private String osResult;
	private String response;
	private long validTo;
	private String signature;

	public String toJson() {
		Map map = new HashMap();
		map.put("CODE_APP_INFO", this.appInfo);
		map.put("CODE_GUARD_OS_RESULT", this.osResult);
		map.put("CODE_RESPONSE", this.response);
		// validTo is written as decimal text, not as a JSON number. For example, 1500 is written
		// as the string "1500".
		map.put("CG_VALIDTO", new StringBuilder(String.valueOf(this.validTo)).toString());
		map.put("CG_SIGNATURE", this.signature);
		return new JSONObject(map).toString();
	}

	public void setValidTo(long value) {
		this.validTo = value;
	}

	public void setAppInfo(String value) {
		this.appInfo = value;
	}

	public void setResponse(String value) {
		this.response = value;
	}

	public void setSignature(String value) {
		this.signature = value;
	}

	public void setOsResult(String value) {
		this.osResult = value;
	}
}
