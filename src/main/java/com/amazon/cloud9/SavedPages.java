/*
 * Saves web pages for offline reading. Each request posts SavedPageStatusChangedEvent updates and
 * creates or reuses a saved-page row through BrowserProviderClient. The URL overload then hands
 * the row id to SavedPageLoaderService, while the tab overload runs SaveWebViewPageTask on the
 * tab's live web view. The task starts a thumbnail request and then the web view's archive save
 * without waiting between them, and records progress on the row as steps finish. When both results
 * exist it writes the final row fields and completes one AsyncFuture, whose failure or
 * cancellation listeners delete whatever files were already written.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.SavedPageStatusChangedEvent;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class SavedPages {
    private static final Logger log = LoggerFactory.getLogger(SavedPages.class);

    /**
     * Subdirectory created under the app's external files directory; every archive file is placed
     * here.
     */
    private static final String SAVED_PAGES_DIRECTORY = "Pages";
    /**
     * Suffix appended to each generated archive file name.
     */
    private static final String SAVED_PAGE_EXTENSION = ".mht";

    private SavedPages() {
    }

    /**
     * Saves the page at the given URL. Posts {@link SavedPageStatusChangedEvent} updates.
     */
    public static void savePage(final Activity activity, final String url, @CheckForNull final String referer) {
        final EventManager eventManager = BrowserApplication.fromAndroidContext(activity).getEventManager();

        // If the URL points directly to a saved page on disk, we can't save it.
        if (Urls.isSavedPageUri(url)) {
            log.warn("Tried to save a saved page, not allowed.");
            eventManager.post(new SavedPageStatusChangedEvent(activity, SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
        } else {
            // PENDING is the only status this overload posts itself; the inserted row id is passed
            // on to SavedPageLoaderService.
            eventManager.post(new SavedPageStatusChangedEvent(activity, SavedPageStatusChangedEvent.SavedPageStatus.PENDING));

            // add a record in the db for this page
            new AsyncTask<Void, Void, Long>() {

                @Override
                protected Long doInBackground(Void... params) {
                    final BrowserProviderClient browserProviderClient = BrowserProviderClient.getInstance();
                    // No title is known yet, so the URL fills both the url and title columns;
                    // referer may be null and the row is never marked as an article.
                    return browserProviderClient.insertSavedPage(url, url, referer, false);
                }

                @Override
                protected void onPostExecute(Long savedPageId) {
                    // Runs on the main thread after the insert, passing the returned row id
                    // unchanged.
                    SavedPageLoaderService.startPageLoad(activity, savedPageId);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Saves the current web page of the given tab. Posts {@link SavedPageStatusChangedEvent} updates.
     */
    public static void savePage(final Activity activity, final Tab tab) {
        final EventManager eventManager = BrowserApplication.fromAndroidContext(activity).getEventManager();

        // The tab reports whether its current page is already a saved page, so re-saving a saved
        // copy is refused with FAILED.
        if (tab.isCurrentPageSaved()) {
            log.warn("Tried to save a saved page, not allowed.");
            eventManager.post(new SavedPageStatusChangedEvent(activity, SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
        } else {
            eventManager.post(new SavedPageStatusChangedEvent(activity, SavedPageStatusChangedEvent.SavedPageStatus.PENDING));

            // add a record in the db for this page, unless we already have one
            final String url = tab.getWebView().getUrl();
            // URL and title are read from the web view here, before the task starts, so
            // doInBackground touches only the provider.
            final String title = tab.getWebView().getTitle();
            new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    // -1 means no row has this URL. An existing row is reused, so saving the same
                    // URL again rewrites that row, and updateWebArchive later deletes the row's
                    // previous archive file.
                    final long savedPageId = BrowserProviderClient.getInstance().findSavedPageIdByUrl(url);
                    if (savedPageId != -1) {
                        return savedPageId;
                    } else {
                        return BrowserProviderClient.getInstance().insertSavedPage(
                            url,
                            title,
                            null,
                            false);
                    }
                }

                @Override
                protected void onPostExecute(Long savedPageId) {
                    // Initial progress 0 makes the task write status 192 first. The returned
                    // future is dropped here, but the listener added in
                    // savePageWithoutInitialToast still posts the outcome.
                    savePageWithoutInitialToast(savedPageId, 0, activity.getApplicationContext(), tab.getWebView(), false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts a page save operation on the given web view. The operation will produce a saved page record of the
     * supplied type.
     *
     * @param savedPageId      The row ID to use for the saved page.
     * @param initialProgress  The starting progress value to use for the save operation.
     * @param context          The context to use for DB and system operations.
     * @param webView          The web view to save.
     * @param isArticle        {@code true} if the saved page should be treated as an article; {@code false} otherwise.
     *
     * @return A future that will complete once the operation completes.
     */
    public static AsyncFuture<Void> savePageWithoutInitialToast(long savedPageId, int initialProgress,
            Context context, AmazonWebView webView, boolean isArticle) {
        // execute() begins the work immediately; it can fail synchronously, for example when the
        // storage directory cannot be created.
        final AsyncFuture<Void> savedPageFuture =
                new SaveWebViewPageTask(context, savedPageId, webView, initialProgress, isArticle).execute();

        final EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
        // Maps the outcome onto status events. Cancellation only logs, so no final event is posted
        // when a save is cancelled, which includes the case where a provider update inside the
        // task returns false.
        savedPageFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
            @Override
            public void onFailure(Throwable exception) {
                log.warn("Failed to save page with ID " + savedPageId, exception);
                eventManager.post(new SavedPageStatusChangedEvent(context, SavedPageStatusChangedEvent.SavedPageStatus.FAILED));
            }

            @Override
            public void onSuccess(Void value) {
                eventManager.post(new SavedPageStatusChangedEvent(context, SavedPageStatusChangedEvent.SavedPageStatus.SUCCEEDED));
            }

            @Override
            public void onCancellation() {
                log.info("Canceled saving page with ID " + savedPageId);
            }
        });

        // Callers may attach further listeners or cancel the save through this future.
        return savedPageFuture;
    }

    /**
     * Gets the directory where saved pages should be stored. If the directory does not exist, it will be created.
     *
     * @param context A context that can be used for obtaining application files directories.
     *
     * @return a directory where saved pages can be stored.
     *
     * @throws IOException if no saved pages directory can be created (i.g. external storage has been removed).
     */
    public static File getSavedPagesDirectory(Context context) throws IOException {
        // Null when external storage is not currently available, which is reported as an
        // IOException.
        final File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) {
            throw new IOException("Media not mounted.");
        }

        final File savedPagesDir = new File(filesDir, SAVED_PAGES_DIRECTORY);
        // An existing directory is reused as is.
        if (savedPagesDir.exists() && savedPagesDir.isDirectory()) {
            return savedPagesDir;
        }

        if (savedPagesDir.exists()) {
            // A plain file occupying the directory's name is first moved aside to a name from
            // Files.makeUniqueFile so that mkdir can succeed.
            if (!savedPagesDir.renameTo(Files.makeUniqueFile(new File(savedPagesDir.getPath()), "SavedPagesBak"))) {
                throw new IOException("Could not move exisiting file " + savedPagesDir);
            }
        }

        // mkdir creates only the last path level; filesDir is already an existing parent here.
        if (!savedPagesDir.mkdir()) {
            throw new IOException("Error creating save pages directory");
        }

        return savedPagesDir;
    }

    /**
     * Performs one save of a web view into an existing saved-page row. Every step reports into
     * savedPageFuture, and cleanup listeners are added to it as files are created.
     */
    private static class SaveWebViewPageTask {
        /**
         * Divisor for the progress formula in updateProgress; steps 1 to 3 are reported from here
         * and the final 100 is written by updateWebArchive.
         */
        private static final int PROGRESS_STEPS = 4;

        /**
         * Shared completion point. The thumbnail, archive and database steps fail, cancel or
         * succeed it, and the listeners on it undo partial work.
         */
        private final AsyncFutureTask<Void> savedPageFuture = new AsyncFutureTask<Void>(SavedPages.log);

        /**
         * Lets execute run only once per instance.
         */
        private boolean isStarted = false;

        private final Context context;
        private final long savedPageId;
        private final AmazonWebView webView;
        private final int initialProgress;
        private final boolean isArticle;

        public SaveWebViewPageTask(Context context, long savedPageId, AmazonWebView webView,
                int initialProgress, boolean isArticle) {
            this.context = context;
            this.savedPageId = savedPageId;
            this.webView = webView;
            this.initialProgress = initialProgress;
            this.isArticle = isArticle;
        }

        public AsyncFuture<Void> execute() {
            if (isStarted) {
                throw new IllegalStateException("execute may only be called once");
            } else {
                isStarted = true;
            }

            //If the save fails, update the database.
            savedPageFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                @Override
                public void onFailure(Throwable exception) {
                    updateStatus(492);
                }
            });

            // Status 192 is written only when the save starts from zero. A caller passing a
            // non-zero initialProgress leaves the row's status untouched.
            if (initialProgress == 0) {
                updateStatus(192);
            }

            final File savedPagesDir;
            try {
                savedPagesDir = getSavedPagesDirectory(context);
            } catch (IOException e) {
                // Fails before any thumbnail or archive work has begun, so there are no files to
                // clean up.
                savedPageFuture.fail(e);
                return savedPageFuture;
            }

            // The row id is concatenated directly with a random UUID, so id 42 gives "42" followed
            // by the UUID and ".mht". Repeat saves of one row therefore never collide on a name.
            String webpageFileName = savedPageId + UUID.randomUUID().toString() + SAVED_PAGE_EXTENSION;
            updateProgress(1);
            // Java evaluates arguments first, so saveThumbnail posts its request before the
            // archive save is started.
            saveWebArchive(new File(savedPagesDir, webpageFileName).toString(), saveThumbnail());
            return savedPageFuture;
        }

        /**
         * Builds the thumbnail URI future and connects it in both directions with savedPageFuture
         * and the preview request.
         */
        private AsyncFuture<Uri> saveThumbnail() {
            final AsyncFutureTask<Uri> thumbnailUriFuture = new AsyncFutureTask<Uri>(SavedPages.log);
            // Cancelling the whole save cancels the thumbnail future, and that cancellation in
            // turn cancels the preview request below.
            savedPageFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                @Override
                public void onCancellation() {
                    thumbnailUriFuture.cancel();
                }
            });

            final EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
            final AsyncFuture<BitmapPromise> previewFuture = new WebViewThumbnailRequest(webView).post(eventManager);
            thumbnailUriFuture.addListener(new AsyncFuture.AbstractListener<Uri>() {
                @Override
                public void onCancellation() {
                    previewFuture.cancel();
                }

                @Override
                public void onFailure(Throwable exception) {
                    // A thumbnail failure fails the whole save, which then deletes any archive
                    // already written.
                    savedPageFuture.fail(exception);
                }
            });

            previewFuture.addListener(new AsyncFuture.AbstractListener<BitmapPromise>() {
                @Override
                public void onFailure(Throwable exception) {
                    thumbnailUriFuture.fail(exception);
                }

                @Override
                public void onSuccess(final BitmapPromise thumbnail) {
                    // The preview is available, so step 2 is recorded; with initialProgress 0 this
                    // writes 50.
                    updateProgress(2);
                    new AsyncTask<Void, Void, Uri>() {
                        @Override
                        protected Uri doInBackground(Void... params) {
                            // Writing the bitmap to storage is kept off the main thread.
                            return writeThumbnail(thumbnail);
                        }

                        @Override
                        protected void onPostExecute(Uri thumbnailUri) {
                            if (thumbnailUri == null) {
                                thumbnailUriFuture.fail(new Exception("Error saving thumbnail"));
                            } else {
                                updateProgress(3);
                                // Step 3 is recorded before the URI is published, and the cleanup
                                // listener is added only once a thumbnail file actually exists.
                                thumbnailUriFuture.succeed(thumbnailUri);

                                // Make sure we delete the thumbnail if we cancel or fail to save the web archive.
                                savedPageFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                                    @Override
                                    public void onCancellation() {
                                        deleteThumbnail(thumbnailUri, "saving was cancelled");
                                    }

                                    @Override
                                    public void onFailure(Throwable exception) {
                                        deleteThumbnail(thumbnailUri, "saving failed");
                                    }
                                });
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            return thumbnailUriFuture;
        }

        /**
         * Returns null instead of throwing on any failure, which the caller turns into a failed
         * future.
         */
        @CheckForNull
        private final Uri writeThumbnail(BitmapPromise thumbnail) {
            try {
                // The path segment is the row id. The "updated" query parameter carries the
                // current time in milliseconds, so each call yields a different URI for the same
                // row.
                Uri uri = BrowserProviderClient.SAVED_PAGES_THUMBNAIL_URI.buildUpon()
                        .appendEncodedPath(String.valueOf(savedPageId))
                        .appendQueryParameter("updated", String.valueOf(System.currentTimeMillis()))
                        .build();
                String path;
                try {
                    path = BrowserProvider.constructFileFromUri(context, uri).toString();
                } catch (FileNotFoundException e) {
                    log.warn("Unable to construct thumbnail path", e);
                    return null;
                }
                File file = new File(path);
                // If writeImageToFile reports false, control falls through to the null return.
                if (BrowserProviderClient.writeImageToFile(context, file, thumbnail.getBitmap())) {
                    return uri;
                }
            } catch (Exception e) {
                log.warn("Unable to save thumbnail for page", e);
            }
            return null;
        }

        /**
         * The archive path and the thumbnail future are provided by execute; the record update
         * waits for both.
         */
        private void saveWebArchive(String webArchiveFilePath, final AsyncFuture<Uri> thumbnailUriFuture) {
            webView.saveWebArchive(
                webArchiveFilePath,
                false, // don't automatically generate a file name
                new AmazonValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String webArchiveFilePath) {
                        // A null path from the web view fails the save without any file to delete.
                        if (webArchiveFilePath == null) {
                            savedPageFuture.fail(new Exception("saveWebArchive returned a null file name."));
                        } else {
                            // This is the callback's own parameter, which shadows the requested
                            // path, so the file checked and later deleted is the one the web view
                            // reports.
                            final File webArchiveFile = new File(webArchiveFilePath);
                            // File.length() also returns 0 for a file that does not exist, so a
                            // missing archive is rejected here as well.
                            if (webArchiveFile.length() <= 0) {
                                savedPageFuture.fail(new Exception("saveWebArchive returned an empty file."));
                            } else {
                                // Make sure we delete the page if we cancel or fail to update the record.
                                savedPageFuture.addListener(new AsyncFuture.AbstractListener<Void>() {
                                    @Override
                                    public void onCancellation() {
                                        if (!webArchiveFile.delete()) {
                                            log.warn("Unable to delete "
                                                    + webArchiveFile
                                                    + " after saving was cancelled.");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable exception) {
                                        if (!webArchiveFile.delete()) {
                                            log.warn("Unable to delete "
                                                    + webArchiveFile
                                                    + " after saving failed.");
                                        }
                                    }
                                });

                                // Now that we have a valid WebArchive file, update the db record A SECOND TIME
                                // with the path to the file.
                                thumbnailUriFuture.addListener(new AsyncFuture.AbstractListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri thumbnailUri) {
                                        updateWebArchive(thumbnailUri, webArchiveFile);
                                    }
                                });
                            }
                        }
                    }
                });
        }

        /**
         * Writes the final row fields and then resolves savedPageFuture according to whether the
         * provider update succeeded.
         */
        private void updateWebArchive(final Uri thumbnailUri, final File webArchiveFile) {
            // Read on the calling thread before the background task starts, as in savePage.
            final String url = webView.getUrl();
            final String title = webView.getTitle();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    BrowserProviderClient provider = BrowserProviderClient.getInstance();
                    // The previous archive path is read before the row is overwritten so that file
                    // can be removed afterwards.
                    String oldWebArchivePath = provider.findSavedPageWebArchiveFileById(savedPageId);
                    // Capacity 8 matches the eight columns put below.
                    ContentValues values = new ContentValues(8);
                    values.put("title", title);
                    values.put("url", url);
                    values.put("is_article", isArticle);
                    values.put("thumbnail", thumbnailUri.toString());
                    values.put("webarchive_file", webArchiveFile.toString());
                    values.put("webarchive_file_size", webArchiveFile.length());
                    // Progress 100 and status 200 are written in the same update as the file
                    // fields.
                    values.put("download_progress", 100);
                    values.put("download_status", 200);
                    boolean success = provider.updateSavedPage(savedPageId, values);

                    // Clean up any old versions of the web archive file after we complete the update
                    if (success) {
                        if (oldWebArchivePath != null) {
                            File oldWebArchiveFile = new File(oldWebArchivePath);
                            if (!oldWebArchiveFile.delete()) {
                                log.warn("Unable to delete old "
                                        + oldWebArchiveFile
                                        + " after successfully updating record with new version.");
                            }
                        }
                    }
                    return success;
                }
                @Override
                protected void onPostExecute(Boolean isSaved) {
                    // A failed update cancels instead of failing, so status 492 is not written and
                    // no FAILED event is posted. The cancellation listeners still delete the new
                    // archive and the thumbnail.
                    if (!isSaved) {
                        // TODO: Pass up exception?
                        savedPageFuture.cancel();
                    } else {
                        savedPageFuture.succeed(null);
                    }
                }
            }.execute();
        }

        /**
         * Maps step out of PROGRESS_STEPS onto the range from initialProgress to 100. For example,
         * with initialProgress 20 and step 2 the result is 20 + 2 * 80 / 4 = 60, and with
         * initialProgress 0 and step 1 it is 25.
         */
        private void updateProgress(int step) {
            // Compute the new progress value. Because the initial progress can be non-zero, we can't just use the step
            // out of the total to compute the updated value.
            double progressToGo = 100 - initialProgress;
            // The computation is done in double and the cast truncates toward zero, so with
            // initialProgress 10 and step 1 the result is 32 (10 + 22.5).
            final int progress = (int) (initialProgress + ((step * progressToGo) / PROGRESS_STEPS));
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    final BrowserProviderClient browserProviderClient = BrowserProviderClient.getInstance();
                    return browserProviderClient.updateSavedPageDownloadProgress(savedPageId, progress);
                }
                @Override
                protected void onPostExecute(Boolean savedPageUpdated) {
                    // If the progress write fails, the whole save is cancelled and its
                    // cancellation cleanup runs.
                    if (!savedPageUpdated) {
                        // TODO: Pass up exception?
                        savedPageFuture.cancel();
                    }
                }
            }.execute();
        }

        /**
         * Writes a raw status code to the row; a failed write cancels the save in the same way
         * updateProgress does.
         */
        private void updateStatus(int status) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                public Boolean doInBackground(Void... params) {
                    final BrowserProviderClient browserProviderClient = BrowserProviderClient.getInstance();
                    return browserProviderClient.updateSavedPageDownloadStatus(savedPageId, status);
                }

                @Override
                protected void onPostExecute(Boolean savedPageUpdated) {
                    if (!savedPageUpdated) {
                        // TODO: Pass up exception?
                        savedPageFuture.cancel();
                    }
                }
            }.execute();
        }

        /**
         * Resolves the thumbnail URI back to its file through the provider and deletes it; reason
         * is used only in the warning.
         */
        private void deleteThumbnail(Uri thumbnailUri, String reason) {
            final File thumbnailFile;
            try {
                thumbnailFile = BrowserProvider.constructFileFromUri(context, thumbnailUri);
            } catch (FileNotFoundException e) {
                // Probably means there was no thumbnail to write, so just do nothing. This should
                // never happen when we supply a known non-null thumbnail URI.
                return;
            }

            if (!thumbnailFile.delete()) {
                log.warn("Unable to delete thumbnail at "
                        + thumbnailFile
                        + " after "
                        + reason);
            }
        }
    }
}
