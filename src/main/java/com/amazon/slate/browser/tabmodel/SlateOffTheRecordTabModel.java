package com.amazon.slate.browser.tabmodel;

import org.chromium.chrome.browser.tabmodel.OffTheRecordTabModel;

public class SlateOffTheRecordTabModel extends OffTheRecordTabModel {

    private Runnable mTogglePrivateBrowsingAction;

    public SlateOffTheRecordTabModel(OffTheRecordTabModelDelegate tabModelCreator,
            Runnable togglePrivateBrowsingAction) {
        super(tabModelCreator);
        mTogglePrivateBrowsingAction = togglePrivateBrowsingAction;
    }

    /**
     * @see OffTheRecordTabModel#handleCloseTab
     *
     * Toggles private browsing off when all tabs or the last private tab are being closed.
     */
    @Override
    public boolean handleCloseTab(boolean allTabs) {
        // With more than one private tab and a single close, normal closing proceeds. Closing all
        // tabs or the last tab runs the toggle instead, and returning true reports the close as
        // handled.
        if (getCount() > 1 && !allTabs) {
            return false;
        }
        mTogglePrivateBrowsingAction.run();
        return true;
    }
}
