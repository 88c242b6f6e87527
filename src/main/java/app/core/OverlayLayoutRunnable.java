/*
 * Moves the owner's linearLayout so that its bottom edge sits at a given screen Y, then makes it
 * and linearLayout2 visible.
 */
package app.core;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Rebuilds overlay layout to reflect new parent location.
 */
final class OverlayLayoutRunnable implements Runnable
{
    private ActionModeHost owner;
    private final int              topOffset;

    OverlayLayoutRunnable(ActionModeHost u, int y)
    {
        owner = u;
        topOffset = y;
    }

    @Override
    public final void run()
    {
        owner.linearLayout.postInvalidate();
        owner.relativeLayout.postInvalidate();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Subtracting the CryptoUtils.getStatusBarHeight value converts the screen Y to window
        // coordinates, and subtracting the layout height lifts the layout above that point; e.g.
        // 1200 - 60 - 300 gives 840.
        int topMargin = topOffset
                        - CryptoUtils.getStatusBarHeight(owner.act)
                        - owner.linearLayout.getHeight();
        params.topMargin = topMargin;
        owner.linearLayout.setLayoutParams(params);
        owner.linearLayout.setVisibility(View.VISIBLE);
        owner.linearLayout2.setVisibility(View.VISIBLE);
    }
}
