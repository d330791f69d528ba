/*
 * Prewarms the browser when asked: onPrewarm starts a background task that first initializes the
 * native library and prefetches it into memory, then warms the child process launcher. A library
 * load failure is logged and the service stops itself.
 */
package com.amazon.slate;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.precog.api.PrewarmService;

import org.chromium.base.Log;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.chrome.browser.ChromeApplication;
import org.chromium.content.browser.ChildProcessLauncher;

/** Service to prewarm Chromium stuff. */
public class SilkPrewarmService extends PrewarmService {
    private static final String TAG = "SilkPrewarm";

    @Override
    public void onPrewarm() {
        // Runs on a background thread because library initialization and prefetching block.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                warmNativeLibraries();
                warmChildProcessLauncher();
                return null;
            }
        }.execute();
    }

    private void warmNativeLibraries() {
        try {
            // ensureInitialized must complete before the prefetch call on the same loader.
            LibraryLoader loader = LibraryLoader.get(1);
            // Starts with warming up the library.
            loader.ensureInitialized(getApplicationContext());
            loader.asyncPrefetchLibrariesToMemory();
        } catch (ProcessInitException e) {
            Log.e(TAG, "Background library loading failed.", e);
            stopSelf();
        }
    }

    private void warmChildProcessLauncher() {
        Context ctx = getApplicationContext();
        // The application context is cast to ChromeApplication to get the child process creation
        // params; the cast throws for any other application type.
        ChromeApplication chrome = (ChromeApplication) ctx;
        ChildProcessLauncher.warmUp(ctx, chrome.getChildProcessCreationParams());
    }
}
