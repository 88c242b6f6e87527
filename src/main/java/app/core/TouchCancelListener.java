/*
 * When a finger lifts, removes pending message 0 from the owner's handler; returning false lets
 * the view still handle the touch itself, for example as a click.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * <B>INTERNAL</B>
 */
final class TouchCancelListener implements View.OnTouchListener
{
    private ClickTarget owner;

    TouchCancelListener(ClickTarget u)
    {
        owner = u;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                owner.handler.removeMessages(0);
                break;
            }
        }

        return false;
    }
}
