/*
 * Dialog button listener that finishes the activity held by its DialogHelper owner; owner.activity
 * must be set before the click happens.
 */
package app.core;

import android.content.DialogInterface;

/**
 * <B>INTERNAL</B>
 * 
 *          Finishes the owner's activity on click.
 */
final class DialogFinishListener implements DialogInterface.OnClickListener
{
    private DialogHelper owner;

    DialogFinishListener(DialogHelper u)
    {
        owner = u;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        owner.activity.finish();
    }
}
