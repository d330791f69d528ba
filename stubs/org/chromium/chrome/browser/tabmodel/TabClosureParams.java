// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabClosureParams (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabClosureParams {
    public static java.lang.Object closeAllTabs() {return null;}
    public boolean isAllTabs;
    public java.util.List tabs;
    public boolean uponExit;
    public boolean allowUndo;
}
