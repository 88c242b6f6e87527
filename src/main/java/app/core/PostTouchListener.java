/*
 * On every touch, posts a HideKeyboardTask4 for the touched view at the front of the owner's
 * handler queue. It returns false so the view still handles the touch.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

final class PostTouchListener
    implements View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        owner.handler.postAtFrontOfQueue(new HideKeyboardTask4(this, view));
        return false;
    }

    PostTouchListener(ActionModeHost actionmodehost)
    {
        owner = actionmodehost;
    }

    ActionModeHost owner;
}
