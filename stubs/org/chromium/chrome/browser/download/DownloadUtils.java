// Stand-in for the Chromium engine's org.chromium.chrome.browser.download.DownloadUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.download;

public class DownloadUtils {
    public static void showDownloadManager(android.app.Activity a0, java.lang.Object a1, java.lang.Object a2, int a3) {}
}
