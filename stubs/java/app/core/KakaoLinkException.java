// Stand-in for the Kakao link SDK's error.
package app.core;

public class KakaoLinkException extends Exception {

	public KakaoLinkException(String message) {
		super(message);
	}
}
