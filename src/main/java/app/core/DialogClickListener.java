/*
 * Click listener that asks its ClickTarget to make one transition, unless the dialog's current
 * state and configured scale rule it out.
 */
package app.core;

import android.view.View;

final class DialogClickListener implements android.view.View.OnClickListener
{

  public final void onClick(View view)
  {

    if (dialog.currentState == -7938207085153043026L)
    {
      ClickTarget.requestTransition(dialog, -8357371130264045198L);
      return;
    }
    // In any other state, the transition is requested only when the scale is not 2 and the state
    // is not this second value.
    if (dialog.config.getScale() != 2 && dialog.currentState != -4249568308525616876L)
    {
      ClickTarget.requestTransition(dialog, -8357371130264045198L);
    }
    
  }

  private ClickTarget dialog;

  DialogClickListener(ClickTarget d)
  {
    dialog = d;
  }
}
