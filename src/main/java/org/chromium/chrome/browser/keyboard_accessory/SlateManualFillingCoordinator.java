package org.chromium.chrome.browser.keyboard_accessory;

/**
 * Written from its callers: the browser's manual filling component (the keyboard accessory that offers
 * saved passwords and addresses). The smart-display variant shows no keyboard accessory.
 */
public class SlateManualFillingCoordinator {
    public boolean isFillingViewShown() {
        return false;
    }
}
