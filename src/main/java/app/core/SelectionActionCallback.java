package app.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Every callback declines: creation returns false, so any action mode using this callback is
 * aborted.
 */
final class SelectionActionCallback implements ActionMode.Callback {

    private AdBannerLayout owner;

    SelectionActionCallback(AdBannerLayout adbannerlayout) {
        owner = adbannerlayout;
    }

    /**
     * Called to report a user click on an action button.
     *
     * @param mode The current ActionMode
     * @param item The item that was clicked
     * @return true if this callback handled the event, false if the standard MenuItem invocation should continue.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Leaves clicks to the standard MenuItem handling.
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
        // Returning false aborts the action mode, so no action menu is shown.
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
        // Nothing changes in the menu, so false is returned.
        return false;
    }
}
