package app.core;

import android.view.View;

/**
 * OnLongClickListener that restarts the host's pending message.
 */
final class LongClickListener implements View.OnLongClickListener
{
    private ClickTarget activity;

    /**
     * Creates a new instance of this class with the required values.
     *
     * @param activity The keypad view holding this listener.
     */
    LongClickListener(ClickTarget activity)
    {
        this.activity = activity;
    }

    /**
     * Removing before sending keeps at most one message 0 queued. Returning true marks the long
     * click as handled, so no click follows it.
     */
    @Override
    public final boolean onLongClick(View view)
    {
        // Remove any pending messages
        activity.handler.removeMessages(0);

        // Send the message again
        activity.handler.sendEmptyMessage(0);

        // Indicate that the long-click was handled
        return true;
    }
}
