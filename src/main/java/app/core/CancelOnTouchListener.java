package app.core;

import android.view.MotionEvent;
import android.view.View;

/** This class removes pending handler messages of the Control bar when a touch is released */
final class CancelOnTouchListener implements View.OnTouchListener
{
    /** Owner of this event */
    private KeypadScreen owner;

    CancelOnTouchListener(KeypadScreen controlBar)
    {
    	owner = controlBar;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
        // Only a release clears the queued messages with what code 0 from the control bar's
        // handler.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_UP:
            	owner.handler.removeMessages(0);
                break;
        }
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}
}
