// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarActionModeCallback: the
// text selection action mode of the URL bar (the platform's default).
package org.chromium.chrome.browser.toolbar.top;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class ToolbarActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {}
}
