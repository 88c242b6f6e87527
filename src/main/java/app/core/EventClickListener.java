package app.core;

import android.view.View;

final class EventClickListener implements android.view.View.OnClickListener {

    private ControlBar app;

    EventClickListener(ControlBar cb) {
        app = cb;
    }

    @Override
    public final void onClick(View source) {
        app.logClick(7265331176354107495L);
    }
}
