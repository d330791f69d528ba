// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.ChromeActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app;

public class ChromeActivity extends androidx.appcompat.app.AppCompatActivity {
    public org.chromium.chrome.browser.tabmodel.TabCreator getTabCreator(boolean a0) {return null;}
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorBase getTabModelSelector() {return null;}
    public org.chromium.chrome.browser.fullscreen.BrowserControlsManager getBrowserControlsManager() {return null;}
    public java.lang.Object getActivityTab() {return null;}
    public java.lang.Object getSnackbarManager() {return null;}
    public org.chromium.chrome.browser.tabmodel.TabCreator getCurrentTabCreator() {return null;}
    public java.lang.Object mRootUiCoordinator;
    public org.chromium.chrome.browser.ActivityTabProvider mActivityTabProvider;
}
