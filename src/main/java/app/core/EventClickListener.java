/*
 * Forwards any click to KeypadScreen.writeEntries with a fixed long argument; the clicked view is
 * ignored.
 */
package app.core;

import android.view.View;

final class EventClickListener implements android.view.View.OnClickListener {

    private KeypadScreen app;

    EventClickListener(KeypadScreen cb) {
        app = cb;
    }

    @Override
    public final void onClick(View source) {
        app.writeEntries(7265331176354107495L);
    }
}
