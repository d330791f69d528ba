// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton: the
// one TabWindowManagerImpl, built on first use with the factory installed for it, if any.
package org.chromium.chrome.browser.app.tabwindow;

import org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory;

public class TabWindowManagerSingleton {
    public static TabWindowManagerImpl sInstance;
    public static DefaultTabModelSelectorFactory sSelectorFactoryForTesting;

    public static TabWindowManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new TabWindowManagerImpl(sSelectorFactoryForTesting != null
                    ? sSelectorFactoryForTesting
                    : new DefaultTabModelSelectorFactory());
        }
        return sInstance;
    }
}
