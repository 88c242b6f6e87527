package app.core;

import android.content.DialogInterface;

/** This class listens to button clicks in a dialog and does nothing */

final class OkClickListener implements DialogInterface.OnClickListener
{
    /** Holds onto the dialog helper that created this listener */
    private DialogHelper owner;

    /**
     * Creates the click listener
     * @param helper the dialog helper that owns this listener.
     */
    OkClickListener(DialogHelper helper)
    {
        super();
        owner = helper;
    }

    /**
     * Empty body: a click changes nothing beyond what the dialog itself does.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
