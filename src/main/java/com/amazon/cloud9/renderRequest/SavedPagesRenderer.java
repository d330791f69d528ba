/*
 * Loads a URL in an off-screen web view on the main thread and saves the rendered page as a web
 * archive at one fixed path in the saved-pages directory. On success it also stores the loaded URL
 * in the default shared preferences. requestRender keeps the caller's listener, and loadUrl builds
 * the web view whose client reports the first of load-finished or error. storeWebView then writes
 * the archive, and renderRequestSuccess or renderRequestFailure destroys the view and notifies the
 * listener. Failure and cancel both delete the archive and the preference key on a background
 * task; since the path and key are fixed, any instance can clean up another's output.
 */
package com.amazon.cloud9.renderRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.savedpages.SavedPages;
import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class renders and saves a page.
 * In case of failure (even if it is a partial one) the saved sources and Shared Preferences are cleaned up.
 */
public class SavedPagesRenderer {

    private static final Logger LOG = LoggerFactory.getLogger(SavedPagesRenderer.class);

    /**
     * Written with the page URL on a successful save and removed by every cleanup, so it is
     * present only alongside a saved archive.
     */
    public static final String originalUrlOfSavedPageForRenderRequestKey = "originalUrlOfSavedPageForRenderRequestKey";

    public interface RequestListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Set from the renderer callback before saving or failing, so success and failure can destroy
     * the same view.
     */
    private AmazonWebView webView = null;
    private Context context = null;
    /**
     * Set by requestRender; cancelPreviousRenderRequest reports to its own listener argument
     * instead.
     */
    private RequestListener renderRequestListener = null;

    public SavedPagesRenderer(Context context) {
        this.context = context;
    }

    /**
     * Always the same file name, so each successful render overwrites the previous archive; static
     * so callers can get the path without an instance.
     */
    public static String getSavedPageFilePathForRenderRequest(Context context) {
        File savedPagesDirectory = SavedPages.getSavedPagesDirectory(context);
        File exportedSavedPages = new File(savedPagesDirectory, "externalRenderRequest.mht");
        return exportedSavedPages.toString();
    }

    @Nonnull
    @VisibleForTesting
    protected String getSavedPageFilePath() throws IOException {
        return getSavedPageFilePathForRenderRequest(context);
    }

    public void requestRender(@Nonnull String url, final RequestListener listener) {
        LOG.info("Start rendering a page");
        renderRequestListener = listener;
        // Adapts the web-view result: a load success continues to saving, and a load failure goes
        // straight to cleanup and onFailure.
        loadUrl(url, new RendererListener() {
            @Override public void onSuccess(AmazonWebView webView) {
                SavedPagesRenderer.this.webView = webView;
                storeWebView(webView);
            }

            @Override public void onFailure(AmazonWebView webView) {
                SavedPagesRenderer.this.webView = webView;
                renderRequestFailure();
            }
        });
    }

    public interface RendererListener {
        void onSuccess(AmazonWebView webView);
        void onFailure(AmazonWebView webView);
    }

    @VisibleForTesting
    protected void loadUrl(final String url, final RendererListener listener) {
        // The web view is created and driven on the main thread; this method returns before
        // loading starts.
        Handlers.runOnMainThread(new Runnable() {
            @Override public void run() {
                AmazonWebView webView = AmazonWebKitFactories.getDefaultFactory().createWebView(context, 0, null, false, false);
                webView.setWebViewClient(new LoadUrlWebViewClient(listener));
                WebViewSettings.getInstance().applySettings(webView.getSettings());
                webView.loadUrl(url);
            }
            });
    }

    private static class LoadUrlWebViewClient extends AmazonWebViewClient {
        private RendererListener listener = null;
        /**
         * Ensures the listener is told at most once per client, even when onPageFinished fires
         * more than once or an error follows completion.
         */
        private boolean finished = false;

        public LoadUrlWebViewClient(RendererListener listener) {
            this.listener = listener;
        }

        private void fail(AmazonWebView webView) {
            // Example: an error arriving after onPageFinished but before the delayed runnable runs
            // wins, and the runnable then returns without reporting success.
            if (finished) {
                return;
            }
            finished = true;
            listener.onFailure(webView);
        }

        /**
         * Reports success two seconds after the page has finished loading.
         */
        @Override public void onPageFinished(final AmazonWebView webView, String url) {
            // The finished check happens when the runnable runs, not when it is posted, so errors
            // during the delay still take precedence.
            Handlers.MAIN_THREAD.postDelayed(new Runnable() {
                @Override public void run() {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    listener.onSuccess(webView);
                }
            }, TimeUnit.SECONDS.toMillis(2));
        }

        @Override public void onReceivedError(AmazonWebView webView, int errorCode, String description, String failingUrl) {
            fail(webView);
        }

        @Override public void onReceivedSslError(AmazonWebView webView, AmazonSslErrorHandler sslErrorHandler, SslError sslError) {
            fail(webView);
        }

        @Override public void onReceivedHttpAuthRequest(AmazonWebView webView, AmazonHttpAuthHandler handler, String host, String realm) {
            fail(webView);
        }
    }

    /**
     * A failed path lookup ends as failure without saving. The archive callback receives the saved
     * path, or null if saving failed.
     */
    private void storeWebView(final AmazonWebView webView)  {
        String savedPagePath;
        try {
            savedPagePath = getSavedPageFilePath();
        } catch (IOException ioe) {
            renderRequestFailure();
            return;
        }

        LOG.info("Store webView to " + savedPagePath);
        webView.saveWebArchive(savedPagePath, false, new AmazonValueCallback<String>() {
            @Override public void onReceiveValue(String path) {
                // Both a null path and a missing or zero-length file count as failure, which
                // triggers deletion of whatever was written.
                if (path == null) {
                    renderRequestFailure();
                } else if (!nonEmptyFileExists(path)) {
                    renderRequestFailure();
                } else {
                    // The preference write happens before the listener is told of success; apply
                    // persists it asynchronously.
                    saveUrlToSharedPreferencesAsync(webView.getLoadingUrl());
                    renderRequestSuccess();
                }
            }
        });
    }

    @VisibleForTesting
    protected boolean nonEmptyFileExists(String path) {
        // File.length returns 0 for a missing file, so one check covers both missing and empty
        // files.
        return new File(path).length() > 0;
    }

    @VisibleForTesting
    protected void saveUrlToSharedPreferencesAsync(String url) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(originalUrlOfSavedPageForRenderRequestKey, url);
        editor.apply();
    }

    private void renderRequestSuccess() {
        LOG.info("Finished with success");
        // Destruction is posted to the main thread, so the listener may be notified before the
        // view is actually destroyed.
        destroyWebView(webView);
        renderRequestListener.onSuccess();
    }

    private void renderRequestFailure() {
        LOG.info("Finished with failure");
        destroyWebView(webView);
        // Cleanup is queued before the listener is notified, but it runs asynchronously and may
        // finish later.
        cleanUpStoredResources();
        renderRequestListener.onFailure();
    }

    private void destroyWebView(final AmazonWebView webView) {
        Handlers.runOnMainThread(new Runnable() {
            @Override public void run() {
                // Tolerates a null view, in which case nothing is destroyed.
                if (webView != null) {
                    webView.destroy();
                }
            }
        });
    }

    public void cancelPreviousRenderRequest(final RequestListener listener) {
        // Reports success as soon as cleanup is queued, without waiting for the deletion to
        // finish.
        cleanUpStoredResources();
        listener.onSuccess();
    }

    public static void forceCleanupAsync(Context context) {
        // A throwaway instance is enough because cleanup uses only its context.
        new SavedPagesRenderer(context).cleanUpStoredResources();
    }

    private void cleanUpStoredResources() {
        // Runs the file deletion and preference edit off the calling thread via AsyncTask's
        // default executor.
        AsyncTask.execute(new Runnable() {
            @Override public void run() {
                try {
                    String savedPageFile = getSavedPageFilePath();
                    deleteFile(savedPageFile);
                } catch (IOException ioe) {
                    LOG.debug("Error in getting saved page file path: " + ioe);
                }
                // Preferences are cleared even when the path lookup failed, so the key is removed
                // on every cleanup.
                clearSharedPreferences();
            }
        });
    }

    @VisibleForTesting
    protected void deleteFile(String savedPageFile) {
        // File.delete also returns false when the file is absent, so a cancel with nothing saved
        // logs this warning.
        if (!new File(savedPageFile).delete()) {
            LOG.warn("Unable to delete " + savedPageFile);
        }
    }

    @VisibleForTesting
    protected void clearSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(originalUrlOfSavedPageForRenderRequestKey);

        // commit writes synchronously, which is acceptable because this runs on the background
        // cleanup task.
        editor.commit();
    }
}
