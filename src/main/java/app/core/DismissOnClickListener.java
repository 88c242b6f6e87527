package app.core;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	private KeypadScreen ui;
	DismissOnClickListener(KeypadScreen ui) {
		this.ui = ui;
	}
	@Override public void onClick(View v) {
		ui.panel.setVisibility(View.GONE);
		ui.writeEntries(203009789166367937L);
	}
}
