/*
 * Moves the selection in the current tab model by a fixed offset, wrapping around the ends;
 * KeyboardEventHandler builds one with 1 for 0x80000000 plus Tab and one with -1 for 0xA0000000
 * plus Tab.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public class KeyboardEventHandler$TabSwitchRoundRobin extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;
    public int mOffset;

    public KeyboardEventHandler$TabSwitchRoundRobin(ChromeActivity parentActivity, int offset) {
        mActivity = parentActivity;
        this.mOffset = offset;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        if (!isDown) {
            // If we're not going to react on the way down, stay out of the way.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        TabModel currentModel = ((TabModelSelectorBase) mActivity.getTabModelSelector()).getCurrentModel();
        if (currentModel == null) {
            return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
        }
        int tabCount = currentModel.getCount();
        // With zero or one tab there is nothing to cycle, so the key is just consumed.
        if (tabCount <= 1) {
            return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
        }
        // Adding tabCount keeps the dividend non-negative for offsets down to -tabCount, since
        // Java's % keeps the dividend's sign: index 0, 4 tabs and offset -1 give (0+4-1)%4 = 3.
        int newTabIndex = (currentModel.index() + tabCount + mOffset) % tabCount;
        // 3 is the tab selection type passed for user-initiated switches.
        currentModel.setIndex(newTabIndex, 3);
        return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
    }
}
