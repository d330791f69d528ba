// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19:
// the toolbar manager's callbacks, by id: 0 brings a tab to the front, 1 receives a resource id (unused).
package org.chromium.chrome.browser.toolbar;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelUtils;

public class ToolbarManager$$ExternalSyntheticLambda19 implements Callback {
    public final ToolbarManager f$0;
    public final int mId;

    public ToolbarManager$$ExternalSyntheticLambda19(ToolbarManager manager, int id) {
        f$0 = manager;
        mId = id;
    }

    @Override
    public void onResult(Object result) {
        if (mId == 0 && result instanceof Tab && f$0.mTabModelSelector != null) {
            TabModelUtils.selectTabById(f$0.mTabModelSelector, ((Tab) result).getId(), 3);
        }
    }
}
