/*
 * Wraps a URL as the data of an ACTION_SEND intent and returns what the inherited
 * resolveVerifiedIntent gives for it with the value 139.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareIntents extends PackageVerifier {

	public static Intent createSendIntent(Context context, String url)
	{
		Uri mUrl = Uri.parse(url);
		Intent shareIntent = new Intent(Intent.ACTION_SEND, mUrl);
		
		return resolveVerifiedIntent(context, shareIntent, 139);
	}
}
