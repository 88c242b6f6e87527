/*
 * Click handler that forwards every click to KeypadScreen.dispatchClick, passing its owning screen
 * and a fixed long code.
 */
package app.core;

import android.view.View;

final class SecondClickListener implements View.OnClickListener {
	
	 private KeypadScreen owner;
	
	 SecondClickListener(KeypadScreen controlBar) {
		 owner = controlBar;
	  }

	@Override
	public final void onClick(View view) {
		KeypadScreen.dispatchClick(owner, 660169175562888022L);
	  }
}
