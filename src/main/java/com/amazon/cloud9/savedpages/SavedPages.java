/*
 * Saves web pages for offline reading and keeps each saved entry's stored state in step with the
 * save. A save starts with SavedPagesManager.add creating an entry. savePage(activity, url,
 * contextUrl) then hands the entry id to SavedPageLoaderService, while savePage(activity, tab)
 * archives the tab's loaded WebView at once through savePageWithoutInitialToast. That method runs
 * a SaveWebViewPageTask, which starts a thumbnail write and a web archive, records progress,
 * status and final locations through the manager, and deletes its files if the save fails or is
 * cancelled. PENDING, FAILED and SUCCEEDED SavedPageStatusChangedEvents are posted on the
 * EventManager as a save moves on, and two static helpers translate between download status codes
 * and SavedPage.Status.
 */
package com.amazon.cloud9.savedpages;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.DownloadsProviderUtils;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFuture.AbstractListener;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.SavedPageStatusChangedEvent;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.metrics.SavedPagesMetricsCollector;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.ContentStores;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities class around saved pages.
 */
@NonnullByDefault
public class SavedPages {

    private static final Logger log = LoggerFactory.getLogger(SavedPages.class);

    /**
     * Name given to Context.getDir; the directory is app-private and is created on first use.
     */
    private static final String SAVED_PAGES_DIRECTORY = "saved_pages_dir";

    /** The extension for saved pages. */
    public static final String SAVED_PAGE_EXTENSION = ".mht";
    /** The url prefix for saved pages. */
    public static final String SAVED_PAGE_URL_PREFIX = "file://";

    /**
     * This class should not be instantiated.
     */
    private SavedPages() {
    }

    /**
     * Saves an web page.
     *
     * Creates an entry for the page and then starts loading it so that
     * its contents can be saved.
     *
     * @param activity to pass current activity
     * @param webUrl the URL of the page to load
     * @param contextUrl the originating URL, the site that has linked to the page
     */
    public static void savePage(final Activity activity,
            final String webUrl, @CheckForNull final String contextUrl) {
        // The event manager comes from the application owning the activity; every outcome of this
        // call is reported on it as a SavedPageStatusChangedEvent.
        EventManager eventManager = BrowserApplication.fromAndroidContext(activity).getEventManager();
        // A URL that already points at a saved page is refused before any metric or entry is
        // created, so only a FAILED event is posted.
        if (Urls.isSavedPageUri(webUrl)) {
            log.warn("Tried to save a saved page, not allowed.");
            eventManager.post(new SavedPageStatusChangedEvent(activity,
                    SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
        } else {
            // The initiation metric and PENDING event are sent only after the URL passed the
            // check.
            SavedPagesMetricsCollector.reportSavedPageInitiated(
                    BrowserApplication.fromAndroidContext(activity).getMetricsFactory());
            eventManager.post(new SavedPageStatusChangedEvent(activity,
                    SavedPageStatusChangedEvent.SavedPageStatus.PENDING));
            SavedPagesManager manager = Managers.getSavedPagesManager();
            // The URL doubles as the title because no page is loaded yet, and contextUrl may be
            // null. The entry is created asynchronously and the listener decides what happens
            // next.
            manager.add(webUrl, webUrl, contextUrl).addListener(
                    new AsyncFuture.AbstractListener<SavedPage>() {

                        @Override
                        public final void onSuccess(final SavedPage page) {
                            // Only the new entry's id is passed on to the loader service.
                            SavedPageLoaderService.startPageLoad(activity, page.getId());
                        };

                        @Override
                        public final void onFailure(final Throwable thrown) {
                            // Entry creation failed, so nothing was stored and the FAILED event is
                            // the only signal.
                            eventManager.post(new SavedPageStatusChangedEvent(activity,
                                    SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
                        };
                    });
        }
    }

    /**
     * Save the currently loaded page.
     *
     * @param activity of who we are
     * @param tab the current tab
     */
    public static void savePage(final Activity activity, final Tab tab) {
        EventManager eventManager = BrowserApplication.fromAndroidContext(activity).getEventManager();
        // Refuses a tab whose current page is itself a saved page, or a private tab; no entry is
        // created in either case.
        if (tab.isCurrentPageSaved() || tab.isPrivate()) {
            log.warn("Tried to save a saved or private page, not allowed.");
            eventManager.post(new SavedPageStatusChangedEvent(activity,
                    SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
        } else {
            SavedPagesMetricsCollector.reportSavedPageInitiated(
                    BrowserApplication.fromAndroidContext(activity).getMetricsFactory());
            eventManager.post(new SavedPageStatusChangedEvent(activity,
                    SavedPageStatusChangedEvent.SavedPageStatus.PENDING));
            SavedPagesManager manager = Managers.getSavedPagesManager();
            // Title and URL are read from the tab's WebView at this moment, and no context URL is
            // recorded.
            manager.add(tab.getWebView().getTitle(), tab.getWebView().getUrl(), null)
                    .addListener(new AsyncFuture.AbstractListener<SavedPage>() {
                @Override
                public final void onSuccess(final SavedPage page) {
                    // The page is already loaded, so it is archived straight from the same
                    // WebView; an initial progress of 0 makes the task set the status to RUNNING
                    // itself.
                    SavedPages.savePageWithoutInitialToast(page, /*initialProgress=*/0, activity.getApplicationContext(),
                            tab.getWebView());
                }

                @Override
                public final void onFailure(final Throwable thrown) {
                    eventManager.post(new SavedPageStatusChangedEvent(activity,
                            SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
                }
            });
        }
    }

    /**
     * Save the currently loaded web page.
     * <p />
     * The page is stored in the saved pages directory.
     * @param page the page to update
     * @param initialProgress the initial progress value
     * @param context to pass to saved page update events
     * @param webView the web page to save
     * @return a future that can be used to see if this completed successfully
     */
    public static AsyncFuture<Void> savePageWithoutInitialToast(
                final SavedPage page,
                final int initialProgress,
                final Context context,
                final AmazonWebView webView) {
        // A new task per call, so its single-use execute check never trips here; execute starts
        // the work and returns the task's future at once.
        AsyncFuture<Void> future = new SaveWebViewPageTask(
                context,
                page,
                webView,
                initialProgress).execute();
        EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
        // Turns the task outcome into user-visible state: failure logs and posts FAILED, success
        // records the metric and posts SUCCEEDED, and cancellation only logs, with no status
        // event.
        future.addListener(new AsyncFuture.AbstractListener<Void>() {
            @Override
            public final void onFailure(final Throwable thrown) {
                log.warn("Failed to save page with ID " + page.getId(), thrown);
                eventManager.post(new SavedPageStatusChangedEvent(context,
                        SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
            }

            @Override
            public final void onSuccess(final Void unused) {
                SavedPagesMetricsCollector.reportSavedPageSuccessfully(
                        BrowserApplication.fromAndroidContext(context).getMetricsFactory());
                eventManager.post(new SavedPageStatusChangedEvent(context,
                        SavedPageStatusChangedEvent.SavedPageStatus.SUCCEEDED));
            }

            @Override
            public final void onCancellation() {
                log.info("Canceled saving page with ID " + page.getId());
            }
        });
        // Returned so callers can attach their own listeners; savePage(activity, tab) does not use
        // it.
        return future;
    }

    /**
     * @param context to use to get directory.
     * @return the file location for the saved pages directory.
     */
    public static File getSavedPagesDirectory(final Context context) {
        // getDir creates the directory when it is missing, so callers can write into it straight
        // away.
        return context.getDir(SAVED_PAGES_DIRECTORY, Context.MODE_PRIVATE);
    }

    /**
     * Maps a download status code to a saved page status.
     * @param downloadStatus
     * @return the corresponding SavedPage.Status for this download status code
     */
    static SavedPage.Status getSavedPageStatusFromDownloadStatus(int downloadStatus) {
        // Default for any code that is neither 192 nor counted as success or error by
        // DownloadsProviderUtils, so unrecognised codes read as PENDING.
        SavedPage.Status savedPageStatus = SavedPage.Status.PENDING;
        // 192 is the running download status
        if (downloadStatus == 192) {
            // Checked before the success and error helpers, so 192 is RUNNING whatever they would
            // say of it.
            savedPageStatus = SavedPage.Status.RUNNING;
        } else if (DownloadsProviderUtils.isStatusSuccess(downloadStatus)) {
            savedPageStatus = SavedPage.Status.COMPLETE;
        } else if (DownloadsProviderUtils.isStatusError(downloadStatus)) {
            savedPageStatus = SavedPage.Status.FAILED;
        }
        return savedPageStatus;
    }

    /**
     * Maps a SavedPage status to a download status code.
     * @param savedPageStatus
     * @return the corresponding download status code for this SavedPage status
     */
    static int getDownloadStatusFromSavedPageStatus(SavedPage.Status savedPageStatus) {
        int downloadStatus;
        // Gives the code used for each status, with RUNNING as 192 to match the mapping above; a
        // null status throws NullPointerException at the switch.
        switch (savedPageStatus) {
        case RUNNING:
            downloadStatus = 192;
            break;
        case COMPLETE:
            downloadStatus = 200;
            break;
        case FAILED:
            downloadStatus = 492;
            break;
        // PENDING and any enum constant not listed both fall through to 190.
        case PENDING:
        default:
            downloadStatus = 190;
        }
        return downloadStatus;
    }

    /**
     * Task to save a web page.
     */
    private static class SaveWebViewPageTask {

        /**
         * Progress is split into four equal shares of what remains above initialProgress; this
         * task reports steps 1 to 3, so the last share is never written here.
         */
        private static final int PROGRESS_STEPS = 4;

        /**
         * Outcome of the whole save, returned by execute; each stage completes, fails or cancels
         * it, and the cleanup listeners hang on it.
         */
        private final AsyncFutureTask<Void> savedPageFuture = new AsyncFutureTask<Void>(log);
        private final Context context;
        private final SavedPage savedPage;
        private final AmazonWebView webView;
        private final int initialProgress;

        /**
         * Set by the first execute so that a second call throws.
         */
        private boolean isStarted = false;

        public SaveWebViewPageTask(final Context context,
                final SavedPage savedPage, final AmazonWebView webView,
                final int initialProgress) {
            this.context = context;
            this.savedPage = savedPage;
            this.webView = webView;
            this.initialProgress = initialProgress;
        }

        public AsyncFuture<Void> execute() {
            if (isStarted) {
                throw new IllegalStateException("execute may only be called once");
            }
            isStarted = true;

            // If we fail, update the status.
            savedPageFuture.addListener(new AbstractListener<Void>() {
                @Override
                public void onFailure(Throwable thrown) {
                    // 492 is the code getDownloadStatusFromSavedPageStatus gives for FAILED; it
                    // goes back through updateStatus to mark the stored entry. This listener is
                    // added before any stage can fail.
                    updateStatus(492);
                }
            });

            // Only a save starting from zero progress sets RUNNING; any other initialProgress
            // leaves the stored status untouched.
            if (initialProgress == 0) {
                updateStatus(192);
            }

            // We don't clean up this directory.
            File saveDirectory = getSavedPagesDirectory(context);

            // The name is the page id, a random UUID and the .mht extension, e.g. id 42 gives "42"
            // + uuid + ".mht", so repeated saves of one page get distinct archive files.
            String webpageFileName = String.valueOf(savedPage.getId())
                    + UUID.randomUUID().toString() + SAVED_PAGE_EXTENSION;

            // Now start saving the page.
            updateProgress(1);
            // Java evaluates saveThumbnail() before saveWebArchive runs, so the thumbnail request
            // is posted first; the archive waits on the returned future before recording its
            // paths.
            saveWebArchive(
                    new File(saveDirectory, webpageFileName).toString(),
                    saveThumbnail());

            // Returned at once while thumbnail and archive work go on through callbacks.
            return savedPageFuture;
        }

        /**
         * Requests a bitmap through the event bus, writes it off the calling thread and returns a
         * future for its content URI. Cancellation flows down from the save to this future and on
         * to the bitmap request, while a thumbnail failure flows up and fails the whole save.
         */
        private AsyncFuture<Uri> saveThumbnail() {
            // This future represents the operation of saving
            // the thumbnail file.
            final AsyncFutureTask<Uri> thumbnailUriFuture = new AsyncFutureTask<Uri>(log);
            // Cancelling the save also cancels the thumbnail, which in turn drops the bitmap
            // request.
            savedPageFuture.addListener(new AbstractListener<Void>() {
                @Override
                public void onCancellation() {
                    thumbnailUriFuture.cancel();
                }
            });

            // Now post an event to get the bitmap.
            EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
            // The thumbnail request is posted on the EventManager, and its future is cast so it
            // delivers a BitmapPromise.
            final AsyncFuture<BitmapPromise> previewFuture =
                    (AsyncFuture) new WebViewThumbnailRequest(webView)
                    .post(eventManager);
            thumbnailUriFuture.addListener(
                    new AbstractListener<Uri>() {
                        @Override
                        public void onCancellation() {
                            previewFuture.cancel();
                        }
                        @Override
                        public void onFailure(Throwable thrown) {
                            // Any thumbnail failure, whether from the bitmap request or the disk
                            // write, fails the entire save.
                            savedPageFuture.fail(thrown);
                        }
            });

            // Now write the bitmap to disk.
            previewFuture.addListener(new AbstractListener<BitmapPromise>() {

                @Override
                public void onFailure(final Throwable thrown) {
                    thumbnailUriFuture.fail(thrown);
                }

                @Override
                public void onSuccess(final BitmapPromise thumbnail) {
                    // Step 2 of 4: with initialProgress 0 this stores 50.
                    updateProgress(2);

                    // Write the contents of the preview to disk asynchronously.
                    new AsyncTask<Void, Void, Uri>() {
                        // The disk write runs on the AsyncTask thread pool rather than on the
                        // thread delivering the bitmap.
                        @Override
                        protected Uri doInBackground(final Void... params) {
                            return writeThumbnail(thumbnail);
                        }

                        // onPostExecute runs on the main thread; a null URI means writeThumbnail
                        // logged a problem and gave up.
                        @Override
                        protected void onPostExecute(final Uri thumbnailUri) {

                            // If we succeeded, pass on the uri of the
                            // stored thumbnail
                            if (thumbnailUri == null) {
                                thumbnailUriFuture.fail(new Exception("Error saving thumbnail"));
                            } else {
                                // Step 3 of 4: with initialProgress 0 this stores 75.
                                updateProgress(3);

                                // That's it, we are done.
                                thumbnailUriFuture.succeed(thumbnailUri);
                                // Cleanup is registered only once the file exists, so a failure or
                                // cancellation of the save after this point deletes the written
                                // thumbnail.
                                savedPageFuture.addListener(
                                        new AsyncFuture.AbstractListener<Void>() {
                                            @Override
                                            public void onCancellation() {
                                                deleteThumbnail(thumbnailUri,
                                                        "saving was cancelled");
                                            }

                                            @Override
                                            public void onFailure(final Throwable thrown) {
                                                deleteThumbnail(thumbnailUri,
                                                        "saving failed");
                                            }
                                        });
                            }
                        };
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            return thumbnailUriFuture;
        }

        /**
         * Builds a per-page thumbnail content URI, resolves it to a file and writes the bitmap
         * there; returns the URI on success and null on any failure, including a write that
         * reports false.
         */
        private final @CheckForNull Uri writeThumbnail(BitmapPromise thumbnail) {
            try {
                // The path segment is the page id and the "updated" parameter is the current time
                // in milliseconds, so each save yields a different URI string for the same page.
                Uri uri = BrowserProviderClient.SAVED_PAGES_THUMBNAIL_URI
                        .buildUpon()
                        .appendEncodedPath(String.valueOf(savedPage.getId()))
                        .appendQueryParameter("updated",
                                String.valueOf(System.currentTimeMillis()))
                        .build();
                String path;
                try {
                    // BrowserProvider maps the content URI to its backing file; if it cannot,
                    // there is nowhere to write and null is returned.
                    path = BrowserProvider.constructFileFromUri(context, uri).toString();
                } catch (FileNotFoundException e) {
                    log.warn("Unable to construct thumbnail path", e);
                    return null;
                }
                File file = new File(path);
                if (ContentStores.writeImageToFile(context, file, thumbnail.getBitmap())) {
                    return uri;
                }
            } catch (Exception e) {
                // Any other exception, from building the URI, reading the bitmap or writing it, is
                // logged and becomes the null result.
                log.warn("Unable to save thumbnail for page", e);
            }
            return null;
        }

        /**
         * Asks the WebView to archive the loaded page to the given path, then checks the result
         * and records it once the thumbnail URI is known.
         */
        private void saveWebArchive(
                final String webArchiveFilePath,
                final AsyncFuture<Uri> thumbnailUriFuture) {
            webView.saveWebArchive(
                    webArchiveFilePath,
                    false,
                    new AmazonValueCallback<String>() {
                        // The callback gets the path actually written, or null when the WebView
                        // could not save.
                        @Override
                        public void onReceiveValue(final String webArchiveFilePath) {
                            if (webArchiveFilePath == null) {
                                savedPageFuture.fail(
                                        new Exception("saveWebArchive returned a null file name."));
                                return;
                            }
                            final File webArchiveFile = new File(webArchiveFilePath);
                            // File.length() is 0 for a missing file as well as an empty one, so
                            // both fail the save.
                            if (webArchiveFile.length() <= 0) {
                                savedPageFuture.fail(
                                        new Exception("saveWebArchive returned an empty file."));
                                return;
                            }
                            // From here the archive file exists, so a later cancellation or
                            // failure of the save deletes it; a failed delete is only logged.
                            savedPageFuture.addListener(
                                    new AsyncFuture.AbstractListener<Void>() {
                                        @Override
                                        public void onCancellation() {
                                            if (!webArchiveFile.delete()) {
                                                log.warn("Unable to delete file after "
                                                        + "saving was cancelled.");
                                            }
                                        }

                                        @Override
                                        public void onFailure(final Throwable thrown) {
                                            if (!webArchiveFile.delete()) {
                                                log.warn("Unable to delete file after "
                                                        + "saving failed.");
                                            }
                                        }
                                    });
                            // Only thumbnail success leads on, since a thumbnail failure already
                            // fails the save and triggers the deletes above.
                            thumbnailUriFuture.addListener(new AbstractListener<Uri>() {
                                @Override
                                public void onSuccess(final Uri thumbnailUri) {
                                    updateWebArchive(thumbnailUri, webArchiveFile);
                                }});
                        }
                    });
        }

        /**
         * Stores both final locations on the entry through the manager. Manager success completes
         * the save; a manager failure is reported by cancelling the save rather than failing it.
         */
        private void updateWebArchive(
                final Uri thumbnailUri,
                final File webArchiveFile) {
            final AsyncFuture<Void> future = Managers.getSavedPagesManager().updateArchive(
                    savedPage, thumbnailUri.toString(), webArchiveFile.toString());
            future.addListener(new AsyncFuture.AbstractListener<Void>() {
                @Override
                public void onSuccess(final Void value) {
                    savedPageFuture.succeed(null);
                }
                @Override
                public void onFailure(final Throwable thrown) {
                    savedPageFuture.cancel();
                }
            });
        }

        /**
         * Maps a step onto the range left above initialProgress. With initialProgress 0, steps 1,
         * 2 and 3 give 25, 50 and 75; with 10, step 1 gives 10 + 90 / 4 = 32.5, truncated to 32.
         */
        private void updateProgress(final int step) {
            int amountToGo = 100 - initialProgress;
            int progress = (int) (initialProgress + step * amountToGo / (double) PROGRESS_STEPS);
            // Progress writes are not awaited; only a failed write has an effect, and it cancels
            // the save.
            AsyncFuture<Void> progressFuture = Managers.getSavedPagesManager()
                    .updateProgress(savedPage, progress);
            progressFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                @Override
                public void onFailure(Throwable thrown) {
                    // Cancel the saving if we fail to report progress.
                    savedPageFuture.cancel();
                }
            });
        }

        /**
         * Takes a download status code and stores the SavedPage.Status it maps to, e.g. 192 stores
         * RUNNING; a failed write cancels the save like a failed progress write.
         */
        private void updateStatus(final int status) {
            SavedPage.Status savedPageStatus = getSavedPageStatusFromDownloadStatus(status);

            AsyncFuture<Void> future =
                    Managers.getSavedPagesManager().updateStatus(savedPage, savedPageStatus);
            future.addListener(new AsyncFuture.AbstractListener<Void>() {
                @Override
                public void onFailure(Throwable thrown) {
                    // Cancel the saving if we fail to report the status.
                    savedPageFuture.cancel();
                }
            });
        }

        /**
         * Resolves the thumbnail URI back to its file and deletes it, logging the reason if
         * deletion fails; a URI that no longer resolves is ignored.
         */
        private void deleteThumbnail(final Uri thumbnailUri, final String reason) {
            File thumbnail;
            try {
                thumbnail = BrowserProvider.constructFileFromUri(context, thumbnailUri);
            } catch (FileNotFoundException e) {
                // Nothing to do.
                return;
            }
            if (!thumbnail.delete()) {
                log.warn("Unable to delete thumbnail after {}", reason);
            }
        }
    }
}
