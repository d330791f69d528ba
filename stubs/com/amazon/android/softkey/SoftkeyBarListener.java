/*
 * Stand-in for the device soft key bar: the bar of keys (back, forward, ...) that the system shows
 * beside an application, and that the application fills.
 */
package com.amazon.android.softkey;

public interface SoftkeyBarListener {
    void onSoftkeyBarExpanded();

    void onSoftkeyBarCollapsed();
}
