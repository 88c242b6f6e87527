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
        owner.containerLayout.postInvalidate();
        owner.rootLayout.postInvalidate();
        // -1 and -2 give MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // The container's bottom ends at topOffset less the status bar, e.g. 900 - 50 - 200 gives
        // 650.
        int topMargin = topOffset
                        - CryptoUtils.getStatusBarHeight(owner.activity)
                        - owner.containerLayout.getHeight();
        params.topMargin = topMargin;
        owner.containerLayout.setLayoutParams(params);
        owner.containerLayout.setVisibility(View.VISIBLE);
        owner.tagLayout.setVisibility(View.VISIBLE);
    }
}
