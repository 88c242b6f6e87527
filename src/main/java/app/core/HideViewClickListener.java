/*
 * On click, it hides the KeypadScreen panel (8 is View.GONE) and then calls writeEntries with a
 * fixed long argument.
 */
package app.core;

import android.view.View;

final class HideViewClickListener implements android.view.View.OnClickListener {

    private KeypadScreen app;

    HideViewClickListener(KeypadScreen cb) {
        app = cb;
    }

    @Override
    public final void onClick(View source) {
        app.panel.setVisibility(8);
        app.writeEntries(203009789166367937L);
    }
}
