/*
 * Handles a click by asking ClickTarget to run transition 854218771530054135L for its owner,
 * unless the owner's config retry count is 1 or 2.
 */
package app.core;

import android.view.View;

final class StateGuardClickListener implements android.view.View.OnClickListener {

    private ClickTarget owner;

    StateGuardClickListener(ClickTarget target) {
        owner = target;
    }

    public final void onClick(View v)
    {
        if(owner.config.getRetryCount() != 2
                && owner.config.getRetryCount() != 1) {
            ClickTarget.requestTransition(owner, 854218771530054135L);
        }
    }

}
