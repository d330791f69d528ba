/*
 * Handles the plain back key code, as mapped by KeyboardEventHandler, by delegating to the
 * activity's own back handling.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import org.chromium.chrome.browser.ChromeActivity;

public class KeyboardEventHandler$NavigateBack extends KeyboardEventHandler$ShortcutAction {
    public final ChromeActivity mActivity;

    public KeyboardEventHandler$NavigateBack(ChromeActivity parentActivity) {
        mActivity = parentActivity;
    }

    @Override
    public KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown) {
        // There is no isDown check, so both down and up events reach onBackPressed.
        mActivity.onBackPressed(); // handle with the Android navigation infrastructure.

        return KeyboardEventHandler.HandledResult.HANDLED_CONSUMED;
    }
}
