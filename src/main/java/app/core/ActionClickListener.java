/*
 * Forwards a click on any view to the static ClickTarget.requestSave, passing the held owner and a
 * fixed long argument.
 */
package app.core;

import android.view.View;

/**
 * <B>INTERNAL</B>
 */
final class ActionClickListener implements View.OnClickListener
{
    private ClickTarget owner;

    ActionClickListener(ClickTarget u)
    {
        owner = u;
    }

    @Override
    public final void onClick(View view)
    {
        ClickTarget.requestSave(owner, -5743565934200411539L);
    }
}
