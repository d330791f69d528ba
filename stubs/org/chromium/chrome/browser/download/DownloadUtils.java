// Stand-in for the Chromium engine's org.chromium.chrome.browser.download.DownloadUtils (not in this tree): a plain stand-in with the members the code calls.
// The engine's downloads page is not rebuilt: showDownloadManager hands on to the browser's own downloads screen
// (com.amazon.slate.download.DownloadsActivity), which lists the engine's download records.
package org.chromium.chrome.browser.download;

import android.content.Intent;

public class DownloadUtils {
    public static void showDownloadManager(android.app.Activity a0, java.lang.Object a1, java.lang.Object a2, int a3) {
        a0.startActivity(new Intent().setClassName(a0, "com.amazon.slate.download.DownloadsActivity"));
    }
}
