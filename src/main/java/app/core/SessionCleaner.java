package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.melvivio.nfilter.NFilterChar;

/**
 * Opens the secure character keypad (NFilterChar) for a page and holds the keypad session's
 * public key until the keypad closes (clear).
 */
public class SessionCleaner {
	private static String publicKey = null;
	private static String publicKeyUrl = null;
	private final Activity activity;
	private int mode;
	private int keyType;
	private boolean shuffled;
	private boolean secureInput;
	private boolean uppercase;
	private String title = "";
	private int maxLength = 18;
	private int maskLength;
	private boolean secureMode;
	private boolean korean = true;
	private boolean specialChars = true;

	public SessionCleaner(Activity activity) {
		this.activity = activity;
	}

	public void setMode(int mode) { this.mode = mode; }
	public void setKeyType(int keyType) { this.keyType = keyType; }
	public void setShuffled(boolean shuffled) { this.shuffled = shuffled; }
	public void setSecureInput(boolean secureInput) { this.secureInput = secureInput; }
	public void setUppercase(boolean uppercase) { this.uppercase = uppercase; }
	public void setPublicKey(String key) { publicKey = key; }
	public void setPublicKeyUrl(String url) { publicKeyUrl = url; }
	public void setTitle(String title) { this.title = title; }
	public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
	public void setMaskLength(int maskLength) { this.maskLength = maskLength; }
	public void setSecureMode(boolean secureMode) { this.secureMode = secureMode; }
	public void setKorean(boolean korean) { this.korean = korean; }
	public void setSpecialChars(boolean specialChars) { this.specialChars = specialChars; }

	/** Hides the page's soft keyboard and starts the keypad of the given type for a result. */
	public void launch(WebView webView, long keypadType, int requestCode) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
		Intent intent = NFilterChar.putExtras(new Intent(activity, NFilterChar.class), title, maxLength, secureMode, keypadType, publicKey,
				mode, keyType, shuffled, secureInput, maskLength);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Ends the keypad session: its public key is forgotten. */
	public static void clear() {
		publicKey = null;
		publicKeyUrl = null;
	}
}
