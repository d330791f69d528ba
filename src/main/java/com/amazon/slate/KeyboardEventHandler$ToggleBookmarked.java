/*
 * Toggles the bookmark state of the activity's current tab when its key goes down, mapped to D
 * with the 0x80000000 modifier bit, by running a ToggleBookmarkAction.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ToggleBookmarkAction;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

public class KeyboardEventHandler$ToggleBookmarked extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;

    public KeyboardEventHandler$ToggleBookmarked(ChromeActivity parentActivity) {
        mActivity = parentActivity;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        if (!isDown) {
            // If we're not going to react on the way down, stay out of the way.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        Tab currentTab = mActivity.getActivityTab();
        if (currentTab == null) {
            // Without a tab there is nothing to bookmark, but the key is still consumed.
            return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
        }
        // Tags the action with the keyboard shortcut as its source.
        new ToggleBookmarkAction(currentTab, SlateActionSource.KEYBOARD_SHORTCUT).run();
        return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
    }
}
