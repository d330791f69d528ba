/*
 * Stand-in for the device soft key bar: the bar of keys (back, forward, ...) that the system shows
 * beside an application, and that the application fills. A test reads the keys shown with
 * getSoftkeysForTest.
 */
package com.amazon.android.softkey;

import java.util.ArrayList;
import java.util.List;

public class SoftkeyBar {

    private final List<Integer> softkeys = new ArrayList<Integer>();
    private SoftkeyListener softkeyListener;
    private SoftkeyBarListener softkeyBarListener;

    /**
     * Adds one of the system's keys, or a key the application set up earlier.
     */
    public void addSoftkey(final int id) {
        softkeys.add(id);
    }

    /**
     * Adds an application key with its icon and description.
     */
    public void addSoftkey(final int id, final int iconResId, final String description) {
        softkeys.add(id);
    }

    /** The test hook: the ids of the keys the bar shows, in order. */
    public List<Integer> getSoftkeysForTest() {
        return new ArrayList<Integer>(softkeys);
    }

    public void removeAll() {
        softkeys.clear();
    }

    public void setSoftkeyListener(final SoftkeyListener listener) {
        softkeyListener = listener;
    }

    public void setSoftkeyBarListener(final SoftkeyBarListener listener) {
        softkeyBarListener = listener;
    }
}
