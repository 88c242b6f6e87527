/*
 * On a long click, clears any queued what-0 messages on the controller's handler and then posts a
 * fresh one, so exactly one is pending; returning true consumes the event.
 */
package app.core;

import android.view.View;
import android.view.View.OnLongClickListener;

final class HandlerResetLongClickListener 
implements OnLongClickListener 
{
	
	private KeypadScreen controller;
	
	HandlerResetLongClickListener(KeypadScreen controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final boolean onLongClick(View v) 
	{
		this.controller.handler.removeMessages(0);
    	this.controller.handler.sendEmptyMessage(0);
		
		return true;
	}

}
