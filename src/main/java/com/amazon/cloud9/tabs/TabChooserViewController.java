package com.amazon.cloud9.tabs;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.app.ViewController;

/*
 * Interface for TabChooserController who acts as
 * context menu listener in terms of closing tabs.
 */
public interface TabChooserViewController extends ViewController {
    /**
     * Metric name keys shared by implementations.
     */
    static final String CLOSE_TAB_COUNT_METRIC = "CloseTabCount";
    static final String SWITCH_TAB_COUNT_METRIC = "SwitchTabCount";

    void closeTab(Tab tab);

    void closeAllTabs();

    void closeOtherTabs(Tab tab);

    void updateScreenshot(Tab tab);

}
