// Stand-in for the Kakao SDK's request error.
package app.core;

public class RequestException extends KakaoLinkException {

	public RequestException(String message) {
		super(message);
	}
}
