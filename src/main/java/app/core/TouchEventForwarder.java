package app.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch to the owner's gesture detector unless the owner's config scale is 2 or
 * there is no detector, and always consumes the event by returning true.
 */
final class TouchEventForwarder implements View.OnTouchListener
{
    private ClickTarget owner;

    TouchEventForwarder(ClickTarget clickTarget)
    {
        this.owner = clickTarget;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        boolean flag;

        if (owner.config.getScale() != 2 && owner.gestureDetector != null)
        {
            owner.gestureDetector.onTouchEvent(event);
        }

        flag = true;

        return flag;
    }
}
