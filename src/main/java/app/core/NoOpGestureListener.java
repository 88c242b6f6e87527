/*
 * Implements every GestureDetector callback as a no-op. The four boolean callbacks return false,
 * so none of the events is reported as consumed, and onLongPress and onShowPress do nothing. The
 * owning click target is stored at construction and held for as long as the listener lives.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class NoOpGestureListener
  implements GestureDetector.OnGestureListener
{

    NoOpGestureListener(ClickTarget clickTarget)
    {
        this.owner = clickTarget;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }


    private ClickTarget owner;
}
