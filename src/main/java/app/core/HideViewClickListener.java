package app.core;

import android.view.View;

final class HideViewClickListener implements android.view.View.OnClickListener {

    private ControlBar app;

    HideViewClickListener(ControlBar cb) {
        app = cb;
    }

    @Override
    public final void onClick(View source) {
        app.panelLayout.setVisibility(8);
        app.logClick(203009789166367937L);
    }
}
