// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.appmenu;

public class AppMenuHandlerImpl {
    public AppMenuHandlerImpl() {}
    public AppMenuHandlerImpl(java.lang.Object a0, org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate a1, org.chromium.chrome.browser.ui.appmenu.AppMenuDelegate a2, android.view.View a3, org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl a4, android.view.View a5, java.lang.Object a6, org.chromium.ui.base.WindowAndroid a7, org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider a8) {}
    public boolean shouldShowAppMenu() {return false;}
    public void setMenuHighlight(java.lang.Integer a0) {}
    public boolean showAppMenu(android.view.View a0, boolean a1) {return false;}
    public void hideAppMenu$1() {}
    public boolean isAppMenuShowing() {return false;}
    public void menuItemContentChanged(int a0) {}
    public void onConfigurationChanged(android.content.res.Configuration a0) {}
}
