/*
 * Bridges Android's ActionMode.Callback to the owner's actionListener, forwarding each of the four
 * callbacks with its arguments unchanged and returning the listener's answer; the listener is read
 * from the owner on every call, so replacing it there takes effect at once.
 */
package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class ActionModeCallbackAdapter implements ActionMode.Callback {
  private ActionModeHost owner;

  ActionModeCallbackAdapter(ActionModeHost v) {
    owner = v;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    return owner.actionListener.onActionModeCreated(mode, menu);
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return owner.actionListener.onActionModePrepared(mode, menu);
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    return owner.actionListener.onActionItemSelected(mode, item);
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    owner.actionListener.onActionModeDestroyed(mode);
  }
}
