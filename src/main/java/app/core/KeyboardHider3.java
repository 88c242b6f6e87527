/*
 * Runnable that hides the soft keyboard for an AdBannerLayout's input field, looking up the system
 * service by a name built from hideBytes.
 */
package app.core;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHider3 implements Runnable {
				private static final byte[] hideBytes = {
					52, 16, -86, 
					-51, -8, -5, 
					-8, -2, 18, 
					-17, 5, -18, 
					9, -10, 8
				};

				private AdBannerLayout owner;

				KeyboardHider3(AdBannerLayout param) {
					owner = param;
				}

				public final void run() {
					final Activity activity = owner.activity;
					final byte[] keyData = KeyboardHider3.hideBytes;
					byte[] byteArray = new byte[12];
					// Starts at 105 and builds 12 bytes, each step subtracting the next hideBytes
					// entry from index 4 on and then 3; the resulting string is the name passed to
					// getSystemService.
					for (int indexFrom = 3, i = 0, value = 0 + 105;;) {
						byteArray[i++] = (byte) value;
						if (i == byteArray.length) break;
						indexFrom += 1;
						value = value - keyData[indexFrom];
						value = value - 3;
					}
					final String str = new String(byteArray, 0);
					final InputMethodManager imm = (InputMethodManager) activity.getSystemService(str);
					imm.hideSoftInputFromWindow(owner.inputField.getWindowToken(), 2);
				}
			}
