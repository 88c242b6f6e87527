// Stand-in for the Kakao link SDK's service (a share service that no registry serves): it opens the
// KakaoTalk app with the session's link, and fails as the SDK does when the app is not there.
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLinkService {

	private KakaoLinkService() {
	}

	public static KakaoLinkService getInstance(Context context) {
		return new KakaoLinkService();
	}

	public KakaoSession createSession() {
		return new KakaoSession();
	}

	public void sendLink(String link, Activity activity) throws KakaoLinkException {
		try {
			activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(link)).setPackage("com.kakao.talk"));
		} catch (ActivityNotFoundException e) {
			throw new KakaoLinkException("KakaoTalk is not installed");
		}
	}
}
