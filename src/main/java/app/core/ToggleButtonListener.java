/*
 * Click listener that swaps an ImageButton's image and asks ClickTarget to move to another state,
 * chosen from the owner's previousState and currentState values. Resource names for the image are
 * rebuilt from toggleBytes by decodeString.
 */
package app.core;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

final class ToggleButtonListener implements View.OnClickListener {
		private static final byte[] toggleBytes = {
			107, 87, 35, 
			119, 16, -15, 
			24, -20, 3, 
			12, -5, -6, 
			-5, 5, 20, 
			-4, -13, 14, 
			-4, 22, -24, 
			9, 17, -5, 
			-13, 6, 7, 
			-5, 15, -5, 
			0, -4, 22, 
			-1, -9, 0, 
			8, -6, 13, 
			-6, -5, 5, 
			20, -4, -13, 
			14, -4, 22, 
			-24, 9, 17, 
			-5, -13, 6, 
			7, -5, 15, 
			-5, 0
		};

		private ClickTarget owner;

		ToggleButtonListener(ClickTarget param) {
            owner = param;
		}

		public final void onClick(View v) {
			// Only when previousState matches this value can a click change the image; in the
			// other branch a click just requests a transition, unless currentState already holds
			// the requested value.
			if (owner.previousState == 4634733121445232331L) {
				// Each matching branch resolves a resource id with getIdentifier from a decoded
				// name and type in owner.packageName, sets it on the clicked button, then requests
				// the next state and returns.
				if (owner.currentState == -7938207085153043026L) {
					((ImageButton) v).setImageResource(
							owner.resources.getIdentifier(decodeString(-toggleBytes[33], toggleBytes[30], toggleBytes[25]),
							decodeString(toggleBytes[30], toggleBytes[30] + 21, toggleBytes[33]), owner.packageName));
					ClickTarget.requestTransition(owner, -8357371130264045198L);
					return; 
				} else if (owner.currentState == -4249568308525616876L || owner.currentState == -6247240307665525874L) {
					((ImageButton) v).setImageResource(
							owner.resources.getIdentifier(decodeString(-toggleBytes[33], toggleBytes[36], toggleBytes[2] - 1),
							decodeString(toggleBytes[30], toggleBytes[30] + 21, toggleBytes[33]), owner.packageName));
					ClickTarget.requestTransition(owner, -7938207085153043026L);
					return; 
				}
			} else if (owner.currentState != -7938207085153043026L) {
				ClickTarget.requestTransition(owner, -7938207085153043026L); 
			}
		}

		/**
		 * Builds a string of 29 - indexTo bytes: the first is index * 10 + 100, and each next byte
		 * adds toggleBytes at indexFrom + 5, + 6 and so on, then subtracts 2.
		 */
		private static String decodeString(int index, int indexTo, int indexFrom) {
			indexFrom += 4;
			byte[] byteArray = new byte[29 - indexTo];
			for (int i = 0, value = index * 10 + 100;;) {
				byteArray[i++] = (byte) value;
				if (i == byteArray.length) return new String(byteArray, 0);
				indexFrom += 1;
				value += toggleBytes[indexFrom];
				value = value - 2;
			}
		}
	}
