// Stand-in for the old Chromium engine's org.chromium.content.browser.BrowserStartupController: the
// engine's browser process is not rebuilt, so starting it only checks the process count asked for.
package org.chromium.content.browser;

import android.content.Context;

import org.chromium.base.library_loader.ProcessInitException;

public class BrowserStartupController {
    private static BrowserStartupController sInstance;

    public static BrowserStartupController get(Context context) {
        if (sInstance == null) {
            sInstance = new BrowserStartupController();
        }
        return sInstance;
    }

    /** A negative renderer count is refused; 0 runs the renderer in the browser process. */
    public void startBrowserProcessesSync(int maxRenderers) throws ProcessInitException {
        if (maxRenderers < 0) {
            throw new ProcessInitException(2);
        }
    }

    /** The older engine's: the controller of the browser process (process type 1) or another. */
    public static BrowserStartupController get(Context context, int processType) {
        return get(context);
    }

    /** The older engine's start of the browser process, in one process or several. */
    public void startBrowserProcessesSync(boolean singleProcess) throws ProcessInitException {
        startBrowserProcessesSync(singleProcess ? 0 : 1);
    }
}
