/*
 * Selects the tab at a fixed zero-based position in the current tab model when its key goes down;
 * KeyboardEventHandler builds eight, for positions 0 to 7, mapped to keys 1 to 8 under both the
 * 0x80000000 and 0x40000000 modifier bits.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public class KeyboardEventHandler$TabSwitchToIndex extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;
    public int mIndex;
    public KeyboardEventHandler$TabSwitchToIndex(ChromeActivity parentActivity, int offset) {
        mActivity = parentActivity;
        this.mIndex = offset;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        if (!isDown) {
            // On tab switches, act on down.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
        TabModel currentModel = ((TabModelSelectorBase) mActivity.getTabModelSelector()).getCurrentModel();
        if (currentModel == null) {
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }

        int tabCount = currentModel.getCount();
        // Positions past the end are ignored: with 3 tabs, index 5 leaves the selection unchanged.
        if (mIndex >= tabCount) {
            // No tab at this index.
            return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }

        currentModel.setIndex(mIndex, 3);
        return KeyboardEventHandler.HandledResult.UNHANDLED_RETURN_TO_ANDROID;
    }
}
