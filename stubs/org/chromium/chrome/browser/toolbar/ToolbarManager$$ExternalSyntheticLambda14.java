// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda14:
// shows the page info of a tab (the engine's page info dialog is not rebuilt; the page's URL is shown).
package org.chromium.chrome.browser.toolbar;

import android.widget.Toast;

import org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction;
import org.chromium.chrome.browser.tab.Tab;

public class ToolbarManager$$ExternalSyntheticLambda14 implements StatusCoordinator$PageInfoAction {
    public final ToolbarManager f$0;

    public ToolbarManager$$ExternalSyntheticLambda14(ToolbarManager manager) {
        f$0 = manager;
    }

    @Override
    public void show(Tab tab, int source) {
        Toast.makeText(f$0.mActivity, tab.getUrl().getSpec(), Toast.LENGTH_SHORT).show();
    }
}
