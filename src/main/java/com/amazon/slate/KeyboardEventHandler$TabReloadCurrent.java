/*
 * Reloads the activity's current tab when its shortcut key goes down; KeyboardEventHandler maps it
 * to R with the 0x80000000 modifier bit.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

public class KeyboardEventHandler$TabReloadCurrent extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;

    public KeyboardEventHandler$TabReloadCurrent(final ChromeActivity activity) {
        mActivity = activity;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        if (!isDown) {
            // If we're not going to react on the way down, stay out of the way.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        // A null activity or a missing tab skips the reload, but the key is still consumed below.
        final Tab currentTab = mActivity != null ? mActivity.getActivityTab() : null;
        if (currentTab != null) {
            currentTab.reload();
        }
        return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
    }
}
