/*
 * Watches the activity's tab model and reacts to three events. When a tab is added with type 5
 * while animations are disabled, it shows an "open in new tab" toast. When the last regular tab is
 * about to close on a tablet, it opens a new tab. When tab restore finishes, it creates the start
 * page redirect manager if needed and passes it the tab selector and launch intent.
 */
package com.amazon.slate;

import android.content.Intent;

import com.amazon.slate.browser.startpage.startpageredirect.StartPageRedirectManager;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.device.DeviceClassManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelObserver;
import org.chromium.ui.base.DeviceFormFactor;
import org.chromium.ui.widget.Toast;

public final class SlateActivity$1 implements TabModelObserver {
    public final SlateActivity activity;

    public SlateActivity$1(SlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {
        // The toast is shown only when animations are off, and only for type 5.
        if (type == 5 && !DeviceClassManager.getInstance().mEnableAnimations) {
            Toast.makeText(this.activity.getBaseContext(), R.string.open_in_new_tab_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void willCloseTab(Tab tab, boolean didCloseAlone) {
        // Incognito tabs are skipped, so closing the last incognito tab never opens a replacement.
        if (!tab.isIncognito()) {
            // Keep at least one tab open on tablets.
            if (this.activity.getTabModelSelector().getModel(false).getCount() == 1 && DeviceFormFactor.isNonMultiDisplayContextOnTablet(ContextUtils.sApplicationContext)) {
                this.activity.openNewTab();
            }
        }
    }

    @Override
    public final void restoreCompleted() {
        // The manager is created on first use and stored on the activity, so later restores reuse
        // the same instance.
        if (this.activity.mStartPageRedirectManager == null) {
            this.activity.mStartPageRedirectManager = new StartPageRedirectManager(this.activity.mInactivityTracker, this.activity);
        }
        StartPageRedirectManager startPageRedirectManager = this.activity.mStartPageRedirectManager;
        SlateTabletTabModelSelector slateTabletTabModelSelector = (SlateTabletTabModelSelector) this.activity.mTabModelSelector;
        Intent intent = this.activity.getIntent();
        // If the selector or intent is null, the manager still exists but the flag stays unset and
        // no redirect runs.
        if (slateTabletTabModelSelector != null && intent != null) {
            // The restore flag is set before the redirect check runs.
            startPageRedirectManager.mIsRestoreCompleted = true;
            startPageRedirectManager.maybeRunStartPageRedirect(slateTabletTabModelSelector, intent);
        }
    }
}
