/*
 * When a touch ends (action 1 is MotionEvent.ACTION_UP), clears queued what-0 messages on the
 * controller's handler; returning false lets the view handle the touch as usual.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class TouchCancelListener2 
implements OnTouchListener 
{
	
	private KeypadScreen controller;
	
	TouchCancelListener2(KeypadScreen controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction())
		{
			case 0x00000001:
			{
				this.controller.handler.removeMessages(0);
				break;
			}
		}
		return false;
	}

}
