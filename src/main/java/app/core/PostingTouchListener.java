/*
 * Posts a ViewKeyboardHider for the touched view ahead of all queued messages on the owner's
 * handler, and returns false so the touch is not consumed.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

final class PostingTouchListener implements View.OnTouchListener
{
    AdBannerLayout owner;

    PostingTouchListener(AdBannerLayout domview)
    {
        this.owner = domview;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        owner.handler.postAtFrontOfQueue(new ViewKeyboardHider(this, v));
        return false;
    }
}
