package app.core;

import android.content.Context;
import android.view.View;

/**
 * The numeric keypad's controller (also called ControlBar): shuffled digit keys, each digit
 * encrypted as typed, delete with long-press repeat, and the typed value sent to the pages.
 */
public class KeypadScreen extends ActivityController {
	View panel = null;
	int digitLimit;
	int digitCount = 0;
	byte[] digitBuffer;
	String[] digitCodes;
	private View[] keys = new View[0];
	private final int[] options = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private long lastInput = 0L;

	public KeypadScreen(Context context, String packageName, DisplayConfig config) {
		super(context, packageName, config);
		digitLimit = config.getWidth();
		digitBuffer = new byte[digitLimit];
		digitCodes = new String[digitLimit];
	}

	/** Returns false when the licence check fails. */
	@Override
	public boolean handleEvent(ActionEvent event) {
		return verifyLicense();
	}

	/** A new shuffle of the ten digits. */
	int[] readSlots() {
		return CryptoUtils.getInstance().randomUnsignedBytes(options.length);
	}

	/** Shows the digits in the given order on the keys. */
	static void updateState(KeypadScreen screen, int[] values) {
		for (int i = 0; i < screen.keys.length; i++) {
			screen.keys[i].setContentDescription(String.valueOf(values[i]));
			screen.keys[i].setOnClickListener(new DigitClickListener(screen, values, screen.options));
		}
	}

	void updateActivityTimestamp() {
		lastInput = System.currentTimeMillis();
	}

	/** Removes the last digit and its key codes, and reports the shorter value. */
	@Override
	protected void onSetup() {
		if (digitCount == 0)
			return;
		digitCount--;
		digitBuffer[digitCount] = 0;
		digitCodes[digitCount] = null;
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < digitCount; i++)
			codes.append(digitCodes[i]);
		config.setExtra(codes.toString().getBytes());
		writeEntries(0L);
	}

	static void dispatchClick(KeypadScreen screen, long code) {
		screen.writeEntries(code);
	}

	static void writeEntries(KeypadScreen screen, long code) {
		screen.writeEntries(code);
	}

	/**
	 * Sends the typed digits, encrypted one by one, and their key codes, encrypted as ClickTarget
	 * does, to every page; code 0 is an input change.
	 */
	void writeEntries(long code) {
		for (int i = 0; i < pages.size(); i++) {
			ResponseData2 event = new ResponseData2();
			event.setTimestamp(code);
			event.setStatusCode(digitCount);
			if (code == 0L && digitCount > 0) {
				byte[] input = new byte[digitCount];
				System.arraycopy(digitBuffer, 0, input, 0, digitCount);
				event.setEncoding(CryptoUtils.encodeBytes(input));
				event.setUrl(CryptoUtils.getInstance().mask(input));
				event.setData(validator.encode(config.getExtra()).getBytes());
			}
			pages.elementAt(i).accept(event);
		}
	}

	/** Stops the delete repeat and wipes the typed digits. */
	public void close() {
		handler.removeMessages(0);
		for (int i = 0; i < digitLimit; i++) {
			digitBuffer[i] = 0;
			digitCodes[i] = null;
		}
		digitCount = 0;
	}
}
