// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ChromeBrowserInitializer: brings the browser
// process up once per process. The engine's native library is not rebuilt, so starting it up is marking the
// library initialized; tasks waiting for the full browser then run.
package org.chromium.chrome.browser.init;

import org.chromium.base.library_loader.LibraryLoader;

import java.util.ArrayList;
import java.util.List;

public class ChromeBrowserInitializer {
    public static ChromeBrowserInitializer sChromeBrowserInitializer = new ChromeBrowserInitializer();

    public boolean mFullBrowserInitializationComplete;
    public final List<Runnable> mTasksToRunWithFullBrowser = new ArrayList<>();

    public static ChromeBrowserInitializer getInstance() {
        return sChromeBrowserInitializer;
    }

    public void handleSynchronousStartup() {
        handleSynchronousStartupInternal(false);
    }

    public void handleSynchronousStartupInternal(boolean startGpuProcess) {
        if (mFullBrowserInitializationComplete) return;
        LibraryLoader.getInstance().mInitialized = true;
        mFullBrowserInitializationComplete = true;
        List<Runnable> tasks = new ArrayList<>(mTasksToRunWithFullBrowser);
        mTasksToRunWithFullBrowser.clear();
        for (Runnable task : tasks) task.run();
    }

    /** Runs the task now when the browser is up, or once it is. */
    public void runNowOrAfterFullBrowserStarted(Runnable task) {
        if (mFullBrowserInitializationComplete) {
            task.run();
        } else {
            mTasksToRunWithFullBrowser.add(task);
        }
    }
}
