// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusMediator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox.status;

public class StatusMediator {
    public void updateColorTheme() {}
    public void updateSecurityIcon(java.lang.Object a0, java.lang.Object a1, int a2) {}
    public int mBrandedColorScheme;
    public boolean shouldDisplaySearchEngineIcon() {return false;}
}
