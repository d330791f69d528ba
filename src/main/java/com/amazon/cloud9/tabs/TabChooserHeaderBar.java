/*
 * Tab chooser header: refreshes from tab manager state and sends accessibility events.
 */
package com.amazon.cloud9.tabs;

import com.amazon.cloud9.TabManager;

interface TabChooserHeaderBar {

    public void refresh(TabManager tabManager);

    public void sendAccessibilityEvent(int eventType);
}
