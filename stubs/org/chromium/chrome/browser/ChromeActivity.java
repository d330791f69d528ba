// Stand-in for the older Chromium engine's org.chromium.chrome.browser.ChromeActivity: the browser activity as
// the older parts of the browser name it. The newer engine's org.chromium.chrome.browser.app.ChromeActivity
// (the activity the browser runs) extends it, so both name the same activity and its tab model.
package org.chromium.chrome.browser;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public abstract class ChromeActivity extends androidx.appcompat.app.AppCompatActivity {
    public abstract TabModelSelectorBase getTabModelSelector();

    public abstract Tab getActivityTab();

    /** Whether the tab switcher shows (the older activity has none). */
    public boolean isInOverviewMode() {
        return false;
    }

    /** The activity's snackbars (the newer activity has them; the older one shows none). */
    public org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager getSnackbarManager() {
        return null;
    }
}
