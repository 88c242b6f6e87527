package app.core;

import android.content.DialogInterface;

/** The dialog's confirm button: stores the toggle's state through FlagStorage. */
final class ConfirmPositiveListener implements DialogInterface.OnClickListener
{
    private DialogHelper owner;

    ConfirmPositiveListener(DialogHelper helper)
    {
        owner = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        new FlagStorage(owner.context).writeFlag(owner.checked);
    }
}
