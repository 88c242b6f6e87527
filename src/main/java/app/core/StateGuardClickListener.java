package app.core;

import android.view.View;

final class StateGuardClickListener implements android.view.View.OnClickListener {

    private ClickTarget owner;

    StateGuardClickListener(ClickTarget target) {
        owner = target;
    }

    public final void onClick(View v)
    {
        // Clicks are ignored in state 1 or 2; any other state triggers the transition.
        if(owner.state.getState() != 2
                && owner.state.getState() != 1) {
            owner.transitionTo(854218771530054135L);
        }
    }

}
