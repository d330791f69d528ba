/*
 * Selects the final tab in the current tab model when its key goes down; one instance is shared by
 * key 9 under both the 0x80000000 and 0x40000000 modifier bits.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public class KeyboardEventHandler$TabSwitchToLast extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;

    public KeyboardEventHandler$TabSwitchToLast(ChromeActivity parentActivity) {
        mActivity = parentActivity;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        if (!isDown) {
            // On tab switches, act on down.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        // The cast requires the selector to be a TabModelSelectorBase; any other type throws
        // ClassCastException here.
        TabModel currentModel = ((TabModelSelectorBase) mActivity.getTabModelSelector()).getCurrentModel();
        if (currentModel == null) {
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        // Switch to the last tab.

        int tabCount = currentModel.getCount();

        // The last position is the count minus one: with 5 tabs this selects index 4.
        currentModel.setIndex(tabCount - 1, 3);
        return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
    }
}
