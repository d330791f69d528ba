// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.tabmodel;

public class TabbedModeTabModelOrchestrator extends org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator {
    public TabbedModeTabModelOrchestrator() {}
    public void loadState(org.chromium.base.Callback a0, boolean a1) {}
    public void saveState() {}
    public java.lang.Object mTabModelSelector;
    public TabbedModeTabModelOrchestrator(boolean a0, org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl a1, org.chromium.chrome.browser.crypto.CipherFactory a2) {}
}
