/*
 * Click handler that forwards every click to KeypadScreen.dispatchClick, passing its owning screen
 * and a fixed long code.
 */
package app.core;

import android.view.View;

final class ThirdClickListener implements View.OnClickListener {
	
	 private KeypadScreen owner;
	
	 ThirdClickListener(KeypadScreen controlBar) {
		 owner = controlBar;
	  }

	@Override
	public final void onClick(View view) {
		KeypadScreen.dispatchClick(owner, -5743565934200411539L);
	  }
}
