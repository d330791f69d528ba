// Stand-in for the older Chromium engine's org.chromium.content.browser.DownloadController: hands the user's
// answer about file access back to the engine's download; the engine is not rebuilt, so the last answer is kept.
package org.chromium.content.browser;

import java.util.HashMap;
import java.util.Map;

public class DownloadController {
    private static DownloadController sInstance;

    public final Map<Long, Boolean> mFileAccessResults = new HashMap<>();

    public static DownloadController getInstance() {
        if (sInstance == null) sInstance = new DownloadController();
        return sInstance;
    }

    public void onRequestFileAccessResult(long callbackId, boolean granted) {
        mFileAccessResults.put(callbackId, granted);
    }
}
