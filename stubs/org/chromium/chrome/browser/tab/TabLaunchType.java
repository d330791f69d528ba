// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabLaunchType: how a tab was opened.
package org.chromium.chrome.browser.tab;

public class TabLaunchType {
    public static final int FROM_LINK = 0;
    public static final int FROM_EXTERNAL_APP = 1;
    public static final int FROM_CHROME_UI = 2;
    public static final int FROM_RESTORE = 3;
    public static final int FROM_LONGPRESS_FOREGROUND = 4;
    public static final int FROM_LONGPRESS_BACKGROUND = 5;
    public static final int FROM_STARTUP = 12;
}
