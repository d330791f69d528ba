/*
 * Builds, once in the constructor, the tablet's TreeMap from integer key values to shortcut
 * actions, mixing the base handler's actions with TabletKeyboardEventHandler$ShowMenu instances
 * picked by action id. One action object can sit under several keys, and because put replaces, a
 * key added twice keeps the later action.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import java.util.TreeMap;

public final class TabletKeyboardEventHandler {
    // The shrinker had merged the shortcut classes into two (a variant number chose the action);
    // the named classes they were made from are used instead: Ctrl+D bookmark, Back, Ctrl+9 (and
    // Alt+9) last tab, Ctrl+R reload, Ctrl+(Shift+)Tab next/previous tab, Ctrl/Alt+1..8 tab N.
    public final TreeMap mShortcutMappings;

    public TabletKeyboardEventHandler(SlateActivity activity) {
        this.mShortcutMappings = new TreeMap();
        this.mShortcutMappings.put(-2147483616, new KeyboardEventHandler$ToggleBookmarked(activity));
        this.mShortcutMappings.put(KeyEvent.KEYCODE_BACK, new KeyboardEventHandler$NavigateBack(activity));
        addShortcut(-1610612706, new TabletKeyboardEventHandler$ShowMenu(activity, 3));
        addShortcut(-2147483614, new TabletKeyboardEventHandler$ShowMenu(activity, 4));
        addShortcut(-2147483612, new TabletKeyboardEventHandler$ShowMenu(activity, 5));
        // One search action shared by three keys, including the platform SEARCH key.
        KeyboardEventHandler$ShortcutAction showSearchOrAddressBarAction = new TabletKeyboardEventHandler$ShowMenu(activity, 1);
        addShortcut(-2147483608, showSearchOrAddressBarAction);
        addShortcut(1073741856, showSearchOrAddressBarAction);
        addShortcut(KeyEvent.KEYCODE_SEARCH, showSearchOrAddressBarAction);
        addShortcut(-2147483604, new TabletKeyboardEventHandler$ShowMenu(activity, 2));
        // The menu key and one other value both toggle the right drawer.
        KeyboardEventHandler$ShortcutAction showMenuAction = new TabletKeyboardEventHandler$ShowMenu(activity, 0);
        addShortcut(KeyEvent.KEYCODE_MENU, showMenuAction);
        addShortcut(-2147483607, showMenuAction);
        addShortcut(-2147483615, new TabletKeyboardEventHandler$ShowMenu(activity, 6));
        this.mShortcutMappings.put(-2147483587, new KeyboardEventHandler$TabSwitchRoundRobin(activity, 1));
        this.mShortcutMappings.put(-1610612675, new KeyboardEventHandler$TabSwitchRoundRobin(activity, -1));
        // Putting the index in the low bits gives eight consecutive keys per base, -2147483640 to
        // -2147483633 and 1073741832 to 1073741839, and index i switches to the tab at index i for
        // indexes 0 to 7.
        for (int i = 0; i < 8; i++) {
            KeyboardEventHandler$TabSwitchToIndex tabSwitchToIndexAction = new KeyboardEventHandler$TabSwitchToIndex(activity, i);
            this.mShortcutMappings.put(-2147483640 | i, tabSwitchToIndexAction);
            this.mShortcutMappings.put(1073741832 | i, tabSwitchToIndexAction);
        }
        // A single instance is shared by both keys.
        KeyboardEventHandler$ShortcutAction tabNavigateBackAction = new KeyboardEventHandler$TabSwitchToLast(activity);
        this.mShortcutMappings.put(-2147483632, tabNavigateBackAction);
        this.mShortcutMappings.put(1073741840, tabNavigateBackAction);
        this.mShortcutMappings.put(-2147483602, new KeyboardEventHandler$TabReloadCurrent(activity));
        addShortcut(-2147483609, new TabletKeyboardEventHandler$ShowMenu(activity, 8));
        // Action 7 closes the drawers, or else dismisses selection and fullscreen and closes the
        // tab, under two keys.
        KeyboardEventHandler$ShortcutAction lastResortAction = new TabletKeyboardEventHandler$ShowMenu(activity, 7);
        addShortcut(-2147483597, lastResortAction);
        addShortcut(-2147483514, lastResortAction);
        // Action id 9 has no case of its own and falls to the default branch, which opens a new
        // tab.
        KeyboardEventHandler$ShortcutAction openNewTabAction = new TabletKeyboardEventHandler$ShowMenu(activity, 9);
        addShortcut(-2147483606, openNewTabAction);
        addShortcut(-2147483600, openNewTabAction);
    }

    /**
     * A plain put, so it overwrites any action already under that key, the same effect as the
     * direct put calls above.
     */
    public final void addShortcut(int linuxKeyevent, KeyboardEventHandler$ShortcutAction action) {
        this.mShortcutMappings.put(linuxKeyevent, action);
    }
}
