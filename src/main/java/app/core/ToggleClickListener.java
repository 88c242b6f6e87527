/*
 * On each click, stores the clicked ToggleButton's checked state in the DialogHelper given at
 * construction and sets that state back on the button.
 */
package app.core;

import android.view.View;
import android.widget.ToggleButton;

final class ToggleClickListener
    implements View.OnClickListener
{
    ToggleClickListener(DialogHelper dialoghelper)
    {
        state = dialoghelper;
    }

    @Override
    public final void onClick(View view)
    {
        state.checked = ((ToggleButton)view).isChecked();
        ((ToggleButton)view).setChecked(state.checked);
    }

    private DialogHelper state;
}
