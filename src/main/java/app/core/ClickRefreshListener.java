/*
 * On each click, reads the controller's current slots through readSlots and hands them straight
 * back to the controller via the static KeypadScreen.updateState.
 */
package app.core;

import android.view.View;
import android.view.View.OnClickListener;

final class ClickRefreshListener 
implements OnClickListener 
{
	
	private KeypadScreen controller;
	
	ClickRefreshListener(KeypadScreen controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void onClick(View v) 
	{
		KeypadScreen.updateState(this.controller, 
				this.controller.readSlots());
	}

}
