package com.amazon.slate.actions;

import com.amazon.slate.SlateActivity;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.NavigationController;

/** Switches the current tab between the desktop and the mobile version of its site (and reloads it). */
public class ToggleRequestDesktopAction extends ChromeActivityBasedSlateAction {
    /** The device kind the action runs on (1: the smart display). */
    public int mDevice;

    public ToggleRequestDesktopAction(org.chromium.chrome.browser.app.ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        Tab tab = mActivity.getActivityTab();
        if (tab == null || tab.getWebContents() == null) return;
        NavigationController controller = tab.getWebContents().getNavigationController();
        controller.setUseDesktopUserAgent(!controller.getUseDesktopUserAgent(), true);
    }
}
