/*
 * Dialog button listener that keeps a DialogHelper reference but does nothing itself when clicked.
 */
package app.core;

import android.content.DialogInterface;

/**
 * <B>INTERNAL</B>
 */
final class DialogCancelListener implements DialogInterface.OnClickListener
{
    private DialogHelper owner;

    DialogCancelListener(DialogHelper u)
    {
        owner = u;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
