package com.amazon.slate.actions;

import com.amazon.components.assertion.DCheck;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Adds a home screen shortcut for the current tab of the {@link ChromeActivity}. */
public final class PinShortcutAction extends ChromeActivityBasedSlateAction {

    public PinShortcutAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        // Reports a missing tab in debug checks. The guard below still skips the shortcut when
        // there is no tab.
        DCheck.isNotNull(mActivity.getActivityTab(), "Current Tab is Null.");
        if (mActivity != null && mActivity.getActivityTab() != null) {
            // Always pins the tab that is current when the action runs.
            mActivity.doAddToHomescreen(
                    1,
                    mActivity.getActivityTab());
        }
    }    
}
