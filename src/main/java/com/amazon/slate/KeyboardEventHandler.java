package com.amazon.slate;

import android.view.KeyEvent;

import java.util.TreeMap;

import org.chromium.chrome.browser.ChromeActivity;

/**
 * This class is responsible for associating keyboard shortcuts with implementations and
 * performing event handling of fire-os specific keyboard shortcuts.
 */
public abstract class KeyboardEventHandler {
    public enum HandledResult {
        HANDLED_CONSUMED,
        UNKNOWN_PASS_THROUGH,
        UNHANDLED_RETURN_TO_ANDROID,
    }

    public final ChromeActivity mActivity;
    /**
     * Keys are shortcut codes. A code with the 0x80000000 bit set is a negative int, so those
     * entries sort before plain key codes.
     */
    public TreeMap<Integer, KeyboardEventHandler$ShortcutAction> mShortcutMappings =
            new
            TreeMap<Integer, KeyboardEventHandler$ShortcutAction>();

    /**
     * A null activity is rejected before any shortcut is built.
     */
    public KeyboardEventHandler(ChromeActivity parentActivity) {
        if (parentActivity == null)
            throw new IllegalArgumentException("ChromeActivity is null");
        mActivity = parentActivity;
        enableActivityShortcuts();
        enableTabManagementShortcuts();
    }

    /**
     * An existing mapping for the same code is replaced.
     */
    public void addShortcut(int keyValue, KeyboardEventHandler$ShortcutAction action) {
        mShortcutMappings.put(keyValue, action);
    }

    /**
     * Maps keyboard shortcut codes to the appropriate ShortcutAction instances.
     * A shortcut code is a key code combined with modifier bits in the high bits.
     */
    public void enableActivityShortcuts() {
        // Toggle bookmarked state of current page
        mShortcutMappings.put(0x80000000 | KeyEvent.KEYCODE_D,
                new KeyboardEventHandler$ToggleBookmarked(mActivity));

        mShortcutMappings.put(KeyEvent.KEYCODE_BACK,
                new KeyboardEventHandler$NavigateBack(mActivity));
    }

    /**
     * Maps keyboard shortcut codes to the appropriate ShortcutAction instances
     */
    public void enableTabManagementShortcuts() {
        mShortcutMappings.put(0x80000000 | KeyEvent.KEYCODE_TAB,
                new KeyboardEventHandler$TabSwitchRoundRobin(mActivity, 1));
        // 0xA0000000 is 0x80000000 plus the 0x20000000 bit, so this is the forward TAB shortcut
        // with one more modifier, stepping backwards.
        mShortcutMappings.put(0xA0000000 | KeyEvent.KEYCODE_TAB,
                new KeyboardEventHandler$TabSwitchRoundRobin(mActivity, -1));
        // Digits 1 to 8 select tab indices 0 to 7; digit 9 is mapped below to the last tab.
        for (int i = 0; i < 8 ; i++) {
            KeyboardEventHandler$TabSwitchToIndex tabJump = new KeyboardEventHandler$TabSwitchToIndex(mActivity, i);
            // + binds tighter than |, so the modifier is ORed onto KEYCODE_1 + i. One instance
            // serves both modifiers and shares its state.
            mShortcutMappings.put(0x80000000 | KeyEvent.KEYCODE_1 + i, tabJump);
            mShortcutMappings.put(0x40000000 | KeyEvent.KEYCODE_1 + i, tabJump);
        }

        // Last tab
        KeyboardEventHandler$TabSwitchToLast switchToLast = new KeyboardEventHandler$TabSwitchToLast(mActivity);
        mShortcutMappings.put(0x80000000 | KeyEvent.KEYCODE_9, switchToLast);
        mShortcutMappings.put(0x40000000 | KeyEvent.KEYCODE_9, switchToLast);
        // Reload
        mShortcutMappings.put(0x80000000 | KeyEvent.KEYCODE_R, new KeyboardEventHandler$TabReloadCurrent(mActivity));
    }
}
