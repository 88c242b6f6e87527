/*
 * Turns every click on any view into a call to onSetup on the target passed to the constructor;
 * the clicked view is ignored.
 */
package app.core;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    private ClickTarget target;

    ClickForwarder(ClickTarget setup) {
        target = setup;
    }

    @Override
    public final void onClick(View view) {
        this.target.onSetup();
    }
}
