// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.tabmodel;

public class AsyncTabParamsManagerSingleton {
    public static org.chromium.chrome.browser.tabmodel.AsyncTabParamsManagerImpl INSTANCE;
}
