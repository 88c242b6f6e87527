/*
 * Runnable that hides the soft keyboard for a given View, reaching the Activity through the
 * PostingTouchListener's own owner.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ViewKeyboardHider implements Runnable {
			private static final byte[] hideBytes = {
				62, 85, -62, 
				103, 8, 5, 
				8, 2, -18, 
				17, -5, 18, 
				-9, 10, -8
			};

			private final View view;
            private PostingTouchListener owner;

			ViewKeyboardHider(PostingTouchListener param, View param2) {
                owner = param;
				view = param2;
			}

			public final void run() {
				final Activity superInstance = owner.owner.activity;
				final byte[] keyData = ViewKeyboardHider.hideBytes;
				byte[] byteArray = new byte[12];
				// Builds 12 bytes starting at 105, each step adding the next hideBytes entry from
				// index 4 on and subtracting 3; the string becomes the service name for
				// getSystemService.
				for (int indexFrom = 3, i = 0, value = 0 + 105;;) {
					byteArray[i++] = (byte) value;
					if (i == byteArray.length) break;
					indexFrom += 1;
					value += keyData[indexFrom];
					value = value - 3;
				}
				final String str = new String(byteArray, 0);
				final InputMethodManager imm = (InputMethodManager) superInstance.getSystemService(str);
				// Uses the window token of the View passed to the constructor, not an input field
				// from the owner.
				imm.hideSoftInputFromWindow(this.view.getWindowToken(), 2);
			}
		}
