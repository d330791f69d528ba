// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabDelegateFactory: builds the delegates
// a tab hands to its web contents.
package org.chromium.chrome.browser.tab;

public interface TabDelegateFactory {
    default TabWebContentsDelegateAndroid createWebContentsDelegate(Tab tab) {
        return new TabWebContentsDelegateAndroid();
    }

    default org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory
            createContextMenuPopulatorFactory(TabImpl tab) {
        return null;
    }
}
