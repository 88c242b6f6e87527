package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Declines every callback; any action mode started with it is aborted on creation.
 */
final class EditActionCallback implements ActionMode.Callback {

    private ActionModeHost owner;

    EditActionCallback(ActionModeHost actionModeHost) {
        owner = actionModeHost;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Called when the user exits the action mode
     *
     * @param mode The current ActionMode being destroyed
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Called when action mode is first created. Returning false aborts the action mode.
     *
     * @param mode ActionMode being created
     * @param menu Menu used to populate action buttons
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false stops the action mode before any menu is shown.
        return false;
    }

    /**
     * Called to refresh an action mode's action menu whenever it is invalidated.
     *
     * @param mode ActionMode being prepared
     * @param menu Menu used to populate action buttons
     * @return true if the menu or action mode was updated, false otherwise.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
