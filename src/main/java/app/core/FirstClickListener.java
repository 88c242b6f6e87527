/*
 * Click handler that forwards every click to KeypadScreen.dispatchClick, passing its owning screen
 * and a fixed long code.
 */
package app.core;

import android.view.View;

final class FirstClickListener implements View.OnClickListener {
	
	 private KeypadScreen owner;
	
	 FirstClickListener(KeypadScreen keypadScreen) {
		 owner = keypadScreen;
	  }

	@Override
	public final void onClick(View view) {
		KeypadScreen.dispatchClick(owner, 7265331176354107495L);
	  }
}
