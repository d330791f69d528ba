// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabPersistentStore$4: the store's task
// run in order after a load that was cut short (the engine's file clean-up, not rebuilt: nothing to do).
package org.chromium.chrome.browser.tabmodel;

public class TabPersistentStore$4 implements Runnable {
    @Override
    public void run() {}
}
