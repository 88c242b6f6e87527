/*
 * Holds an activity's settings taken from a DisplayConfig, keeps a list of pages, and runs a
 * license check that reports failure through an error dialog. The constructor calls initialize,
 * which copies the config flags into fields and, when DebugLog3.debugEnabled is set, logs each
 * setting under labels rebuilt by decodeString from the encodedStrings table. verifyLicense makes
 * a LicenseChecker for the activity and gives it a key from the config. When no key can be used,
 * it shows a dialog from buildErrorDialog and returns false. release clears the context, activity
 * and resources references.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;

import java.util.Vector;

public class ActivityController {
	public final int kind = 0;

	protected Context appContext = null;
	protected Activity activity = null;
	protected ImageButton[] buttons = null;
	protected Visitor currentPage;
	protected Vector<Visitor> pages;
	protected String packageName = null;
	protected Resources resources = null;
	protected DisplayConfig config = null;
	protected boolean secure = false;
	protected boolean visible = true;
	protected boolean cancelable = false;
	protected int maxRetries = 0;
	protected int timeout = 0;
	protected boolean offline = false;
	protected boolean debug = false;

	protected AlertDialog dialog = null;
	LicenseChecker validator = null;

	/**
	 * Set during field initialisation, so the PollingHandler gets this instance before initialize
	 * has filled any other field.
	 */
	protected Handler handler = new PollingHandler(ActivityController.this);

	public ActivityController(Context context, String packageName,
			DisplayConfig config) {
		initialize(context, packageName, config);
	}

	public void initialize(Context context, String packageName,
			DisplayConfig config) {
		appContext = context;
		// The cast throws ClassCastException for a context that is not an Activity, so the
		// controller needs an Activity context.
		activity = (Activity) context;

		// An empty package name falls back to the context's own package. A null one throws
		// NullPointerException from equals.
		this.packageName = packageName.equals("") ? context.getPackageName()
				: packageName;
		resources = context.getResources();
		this.config = config;

		// initialize is public and can run again, and each call starts a new empty list, so pages
		// added earlier are dropped.
		pages = new Vector<Visitor>();

		// Config values are copied once here, so later changes to the config object do not reach
		// these fields. Only getHost, getPublicKey and getPublicKeyBytes are read again later.
		secure = config.isSecure();
		visible = config.isVisible();
		cancelable = config.isCancelable();
		maxRetries = config.getMaxRetries();
		timeout = config.getTimeout();
		offline = config.isOffline();
		debug = config.isDebug();

		// Every entry uses the same tag, decodeString(seed & 0x3f7, 15, 51026), and appends one
		// setting to a decoded label. With seed at 204, seed & 0x3f7 is 196.
		if (DebugLog3.debugEnabled) {
			// Any exception while reading or converting the config bytes skips only this entry,
			// and the logging goes on.
			try {
				DebugLog3.logInfo(decodeString(seed & 0x3f7, 15, 51026),
						new StringBuilder(decodeString(22, 11, 51034))
								.append(new String(config.getConfigBytes())).toString());
			} catch (Exception e) {
			}
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(66, seed & 0x3f, 51029))
							.append(config.getOption()).toString());
			// The label's offset comes from the table itself: encodedStrings[2] is 53.
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(encodedStrings[2], 11, 51027))
							.append(config.getMode()).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(94, 11, 51024)).append(
							config.getVersion()).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(306, 11, 51024)).append(
							config.getType()).toString());
			DebugLog3.logInfo(decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(82, 15, 51016)).append(
							config.getPublicKey()).toString());
			// Guarded like the config bytes above, so an exception here drops only this one entry.
			try {
				DebugLog3.logInfo(decodeString(seed & 0x3f7, 15, 51026),
						new StringBuilder(decodeString(215, 18, 51021))
								.append(new String(config.getPublicKeyBytes())).toString());
			} catch (Exception e) {
			}
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(472, 16, 51021)).append(
							config.getLabel()).toString());
			// From here on the copied fields are logged rather than fresh getter results.
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(41, 18, 50986)).append(
							visible).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(422, 20, 51006)).append(
							secure).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(180, 21, 51006)).append(
							cancelable).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(387, 16, 50995)).append(
							maxRetries).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(504, 13, 50995)).append(
							timeout).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(243, 21, 51038)).append(
							offline).toString());
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					new StringBuilder(decodeString(490, 17, 50994)).append(
							config.getStatus()).toString());
		}
	}

	// Rebuilds a string from the delta-encoded character table.
	private static String decodeString(int offset, int length,
			int base) {
		// The result has length + 2 characters, so a length of 15 yields 17.
		int size = length + 2;
		// The first character is 51104 minus base. Each later character adds the next table entry
		// plus 602 to the one before it.
		int current = 51104 - base;
		short[] table = encodedStrings;
		// index is incremented before each lookup, so reading starts at 507 - offset + 1. An
		// offset of 10 reads from position 498 onward.
		int index = 507 - offset;
		int k = 0;
		char[] chars = new char[size];
		int last = size - 1;

		while (true) {
			chars[k] = (char) current;
			// Returns right after writing position size - 1, so exactly size characters are
			// filled.
			if (k++ == last) {
				return new String(chars);
			}
			index++;
			current = table[index] + current + 602;
		}
	}

	/**
	 * Empty in this class, so a subclass can override it.
	 */
	protected void onSetup() {
	}

	/**
	 * Uses the config's host as the current page, or the context itself when the host is null.
	 */
	public void addCurrentPage() {
		try {
			if (config.getHost() == null)
				currentPage = (Visitor) appContext;
			else {
				currentPage = config.getHost();
			}
			// Vector accepts duplicates, so calling this again adds the same page a second time.
			pages.addElement(currentPage);
		} catch (ClassCastException e) {
			DebugLog3.logInfo(
					decodeString(seed & 0x3f7, 15, 51026),
					decodeString(348, 41, 51037));
		}
	}

	protected boolean verifyLicense() {
		// A new checker replaces validator on every call.
		validator = new LicenseChecker(activity);
		String base64PublicKey = config.getPublicKey();

		try {
			// A non-empty string key goes through checkKey first. If it is rejected, the method
			// shows the dialog and returns false without calling check.
			if (!base64PublicKey.equals("")) {
				if (!validator.checkKey(base64PublicKey)) {
					dialog = buildErrorDialog(decodeString(287, 4, 1668),
							decodeString(455, 20, 0));
					dialog.show();
					return false;
				}
				validator.check();
			} else {
				// With an empty string key, the config's key bytes are used as a String key. With
				// no bytes, the checker is reset and still run, but the method logs an error,
				// shows the dialog and returns false.
				if (config.getPublicKeyBytes().length > 0) {
					validator.setKey(new String(config.getPublicKeyBytes()));
					validator.check();
				} else {
					validator.reset();
					validator.check();
					Log.e(decodeString(0, 5, 51026),
							decodeString(158, 63, 51013));

					dialog = buildErrorDialog(decodeString(9, 8, 6827),
							decodeString(455, 20, 0));
					dialog.show();
					return false;
				}
			}
		} catch (NullPointerException e) {
			Log.e(decodeString(0, 5, 51026), decodeString(158, 63, 51013));

			dialog = buildErrorDialog(decodeString(9, 8, 6827),
					decodeString(455, 20, 0));
			dialog.show();
			return false;
		}
		// True means check was called with a key. Nothing check returns is read here.
		return true;
	}

	protected byte[] buildPayload(String application) {
		// Passes a decoded string and the application name's bytes to CryptoUtils and returns the
		// result's bytes. Both getBytes calls use the platform default charset.
		return CryptoUtils.getInstance().encryptString(
				decodeString(274, 30, 51047), application.getBytes()).getBytes();
	}

	public boolean handleEvent(ActionEvent event) {
		// Returns false for every event unless a subclass overrides it.
		return false;
	}

	protected void release() {
		// Only these three references are cleared. config, pages, dialog and validator stay set.
		appContext = null;
		resources = null;
		activity = null;
	}

	private AlertDialog buildErrorDialog(String text,
			String dialogBody) {
		// Builds the dialog but does not show it, so the caller must call show. The one positive
		// button gets a listener that holds this controller.
		AlertDialog alertDialog = new AlertDialog.Builder(appContext).setTitle(
				text).setMessage(dialogBody).setPositiveButton(
				decodeString(10, 0, -encodedStrings[30]),
				new DialogResultListener(ActivityController.this))
				.create();

		return alertDialog;
	}

	/**
	 * Most entries are steps between consecutive characters, each offset by 602 inside
	 * decodeString. A few entries are also read directly as numbers.
	 */
	private static final short encodedStrings[] = { 44, 9, 53, 59, -614, -585,
			-613, -600, -597, -640, -573, -598, -604, -601, -590, -686, -576,
			-602, -595, -610, -631, -585, -599, -636, -571, -600, -594, -606,
			-591, -605, -596, -609, -612, -670, -576, -602, -581, -601, -605,
			-588, -650, -559, -596, -621, -592, -609, -619, -589, -587, -682,
			-576, -602, -628, -1822, 15082, -11190, 9986, -20374, 3486, 15082,
			-16286, -4466, 7994, -4550, 14298, -14718, -2170, -5894, 20374,
			-18022, -1761, -1823, -574, 19184, -607, -608, -582, -611, -617,
			-599, -630, -573, -598, -604, -601, -590, -603, -600, -594, -606,
			-591, -605, -596, -609, -612, -635, -561, -605, -608, -594, -612,
			-601, -592, -609, -671, -576, -602, -608, -582, -611, -617, -599,
			-630, -573, -598, -604, -601, -590, -686, -576, -628, -614, -579,
			-647, -576, -582, -643, -585, -599, -630, -573, -598, -604, -601,
			-590, -686, -576, -602, -596, -599, -602, -599, -684, -576, -628,
			-617, -594, -599, -648, -552, -608, -640, -573, -598, -604, -601,
			-590, -686, -576, -628, -561, -613, -584, -602, -650, -572, -584,
			-601, -649, -551, -623, -600, -591, -598, -613, -596, -603, -680,
			-594, -532, -642, -567, -599, -594, -617, -589, -637, -571, -645,
			-561, -605, -608, -594, -633, -573, -592, -601, -617, -593, -611,
			-589, -675, -574, -613, -594, -597, -644, -573, -583, -621, -667,
			-576, -602, -628, -600, -585, -613, -589, -615, -591, -597, -1778,
			1810, -7066, 5082, 3562, -614, -585, -613, -600, -597, -680, -576,
			-628, -606, -603, -604, -596, -556, -647, -558, -648, -603, -558,
			-601, -646, -558, -648, -607, -597, -604, -603, -553, -648, -599,
			-608, -552, -654, -593, -604, -559, -650, -601, -555, -645, -571,
			-600, -594, -606, -591, -605, -596, -609, -612, -635, -561, -605,
			-608, -594, -642, -561, -599, -598, -616, -671, -576, -602, -610,
			-609, -590, -608, -582, -628, -584, -589, -598, -619, -589, -636,
			-565, -621, -592, -605, -608, -594, -634, -576, -582, -691, -576,
			-602, -628, -610, -567, -599, -594, -617, -589, -649, -558, -604,
			-602, -600, -603, -627, -571, -613, -599, -589, -597, -602, -607,
			-604, -643, -559, -603, -611, -637, -551, -603, -602, -607, -603,
			-615, -601, -592, -609, -671, -576, -602, -615, -610, -567, -599,
			-594, -617, -589, -649, -558, -604, -602, -600, -603, -627, -571,
			-613, -599, -615, -592, -597, -607, -591, -623, -587, -597, -620,
			-597, -603, -589, -676, -601, -550, -663, -531, -604, -587, -635,
			-584, -589, -598, -619, -589, -636, -565, -621, -592, -605, -608,
			-594, -608, -582, -691, -529, -592, -685, -529, -597, -613, -590,
			-599, -602, -615, -604, -585, -585, -599, -623, -569, -598, -613,
			-596, -603, -680, -576, -602, -628, -613, -603, -598, -565, -621,
			-592, -605, -608, -594, -634, -576, -582, -691, -576, -602, -628,
			-576, -582, -611, -617, -599, -618, -565, -611, -613, -671, -576,
			-602, -628, -582, -579, -646, -577, -593, -609, -589, -614, -674,
			-576, -602, -628, -615, -606, -584, -637, -575, -601, -638, -581,
			-578, -612, -596, -603, -621, -601, -592, -609, -671, -576, -602,
			-567, -606, -595, -610, -624, -583, -590, -610, -671, -576, -602,
			-628, -3562, -819, 8750, 11554, -13794, -5446, 1758, 3562, 10913,
			-588, -610, -567, -599, -594, -617, -589 };
	/**
	 * Read only through masks: at its starting value of 204, seed & 0x3f7 is 196 and seed & 0x3f
	 * is 12.
	 */
	private static int seed = 204;
}
