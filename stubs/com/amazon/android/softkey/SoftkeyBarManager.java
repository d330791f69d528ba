/*
 * Stand-in for the device soft key bar: the bar of keys (back, forward, ...) that the system shows
 * beside an application, and that the application fills.
 */
package com.amazon.android.softkey;

public class SoftkeyBarManager {

    private final SoftkeyBar softkeyBar = new SoftkeyBar();

    public SoftkeyBar getSoftkeyBar() {
        return softkeyBar;
    }

    /**
     * Shows the keys as they are now.
     */
    public void update() {
    }
}
