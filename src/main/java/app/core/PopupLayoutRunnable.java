/*
 * Moves the owner's contentLayout so that its bottom edge sits at a given screen Y, then makes it
 * and taggedLayout visible.
 */
package app.core;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Rebuilds overlay layout to reflect new parent location.
 * <B>INTERNAL</B>
 */
final class PopupLayoutRunnable implements Runnable
{
    private UiHandlerHolder owner;
    private final int              topOffset;

    PopupLayoutRunnable(UiHandlerHolder u, int y)
    {
        owner = u;
        topOffset = y;
    }

    @Override
    public final void run()
    {
        owner.contentLayout.postInvalidate();
        owner.rootLayout.postInvalidate();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Screen Y minus the CryptoUtils.getStatusBarHeight value gives window coordinates, and
        // minus the layout height puts the layout above that point; e.g. 900 - 50 - 200 gives 650.
        int topMargin = topOffset
                        - CryptoUtils.getStatusBarHeight(owner.activity)
                        - owner.contentLayout.getHeight();
        params.topMargin = topMargin;
        owner.contentLayout.setLayoutParams(params);
        owner.contentLayout.setVisibility(View.VISIBLE);
        owner.taggedLayout.setVisibility(View.VISIBLE);
    }
}
