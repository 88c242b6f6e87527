/*
 * On every click, passes the stored ClickTarget and a fixed long constant to the static
 * ClickTarget.requestSave; the clicked view is ignored.
 */
package app.core;

import android.view.View;
import android.view.View.OnClickListener;

final class ClickDelegateListener 
implements OnClickListener 
{
	
	private ClickTarget controller;
	
	ClickDelegateListener(ClickTarget controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void onClick(View v) 
	{
		ClickTarget.requestSave(this.controller, 
				7265331176354107495L);
	}

}
