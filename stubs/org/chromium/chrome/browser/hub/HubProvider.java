// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubProvider: collects the hub's panes
// and makes the hub the first time it is asked for. Silk's engine builds the browser's own pane helper
// (com.amazon.slate.hub.SlateHubShowPaneHelper), which arbitrates which pane the hub opens on.
package org.chromium.chrome.browser.hub;

import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;

public class HubProvider {
    public final PaneListBuilder mPaneListBuilder = new PaneListBuilder();
    public final HubShowPaneHelper mHubShowPaneHelper = new com.amazon.slate.hub.SlateHubShowPaneHelper();
    public final OneshotSupplierImpl mHubManagerSupplier;
    public final ChromeTabbedActivity mActivity;

    public HubProvider(ChromeTabbedActivity activity, TabModelSelectorSupplier tabModelSelectorSupplier,
            OneshotSupplierImpl hubManagerSupplier) {
        mActivity = activity;
        mHubManagerSupplier = hubManagerSupplier;
    }

    /** The hub, made (with its panes) on the first call. */
    public HubManagerImpl getHubManager() {
        if (mHubManagerSupplier.get() == null) {
            mHubManagerSupplier.set(new HubManagerImpl(new PaneManager(mPaneListBuilder)));
        }
        return (HubManagerImpl) mHubManagerSupplier.get();
    }
}
