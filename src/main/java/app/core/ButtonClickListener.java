/*
 * Forwards each click to KeypadScreen.updateState, passing the owning screen together with
 * whatever its readSlots returns at the moment of the click.
 */
package app.core;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private KeypadScreen owner;

    ButtonClickListener(KeypadScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        KeypadScreen.updateState(this.owner, this.owner.readSlots());
    }
}
