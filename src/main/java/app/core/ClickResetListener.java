/*
 * On each click, calls the static KeypadScreen.writeEntries with the stored controller and a fixed
 * long constant; the clicked view is ignored.
 */
package app.core;

import android.view.View;
import android.view.View.OnClickListener;

final class ClickResetListener 
implements OnClickListener 
{
	
	private KeypadScreen controller;
	
	ClickResetListener(KeypadScreen controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void onClick(View v) 
	{
		KeypadScreen.writeEntries(this.controller, 
				-5743565934200411539L);
	}

}
