/*
 * Adapts a UiHandlerHolder to Android's ActionMode.Callback, looking up the holder's UI handler
 * again on each callback instead of keeping it. Every boolean callback returns false whether or
 * not a handler is present, so onCreateActionMode always tells the framework not to start the
 * action mode.
 */
package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class ActionModeCallbackWrapper implements ActionMode.Callback {
    /**
     * Assigned only in the constructor; the handler it returns is checked for null on each
     * callback.
     */
    private UiHandlerHolder host;

    ActionModeCallbackWrapper(UiHandlerHolder host) {
        this.host = host;
    }

    @Override // android.view.ActionMode.Callback
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (this.host.getUiHandler() != null) {
            return false;
        }
        return false;
    }

    @Override // android.view.ActionMode.Callback
    public void onDestroyActionMode(ActionMode mode) {
        this.host.getUiHandler();
    }

    @Override // android.view.ActionMode.Callback
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (this.host.getUiHandler() != null) {
            return false;
        }
        return false;
    }

    @Override // android.view.ActionMode.Callback
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (this.host.getUiHandler() != null) {
            return false;
        }
        return false;
    }
}
