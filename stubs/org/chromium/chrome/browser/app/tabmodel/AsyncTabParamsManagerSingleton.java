// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton.
package org.chromium.chrome.browser.app.tabmodel;

import org.chromium.chrome.browser.tabmodel.AsyncTabParamsManagerImpl;

public class AsyncTabParamsManagerSingleton {
    public static final AsyncTabParamsManagerImpl INSTANCE = new AsyncTabParamsManagerImpl();
}
