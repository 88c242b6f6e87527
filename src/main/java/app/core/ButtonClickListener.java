package app.core;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private ControlBar owner;

    ButtonClickListener(ControlBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Forwards the click to ControlBar, passing the owner and a value read from the owner.
        ControlBar.access$1800(this.owner, ControlBar.access$2000(this.owner));
    }
}
