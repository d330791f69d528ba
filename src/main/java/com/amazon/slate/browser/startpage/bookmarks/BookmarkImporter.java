/*
 * Starts an import of cloud bookmarks and reports how it ends. initiateBookmarkSync guards against
 * a second run through the controller's mInProgress flag, opens a perceived-latency timeline and
 * emits a start metric. When policy allows and an account exists, it installs a callback on the
 * sync controller, registers the controller's receiver and starts an external service. The
 * callback shows a result toast, emits a metric, records latency, and on success stores a
 * completion flag and asks the observer's presenter to reload the extensions root folder.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.ApplicationContextToastCreator;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkSyncController;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CloudBookmarksPolicy;

import gen.base_module.R;

import org.chromium.base.Callback;
import org.chromium.net.NetworkChangeNotifier;

/**
 * Supports the ability to import bookmarks from a cloud service into Chrome.
 *
 */
public final class BookmarkImporter {
    /**
     * String resource ids for the toasts shown at each stage of a sync.
     */
    public static final int SYNC_START_MSG = R.string.bookmark_sync_start;
    public static final int SYNC_IN_PROGRESS_MSG = R.string.bookmark_sync_in_progress;
    public static final int SYNC_SUCCESS_MSG = R.string.bookmark_sync_success;
    public static final int SYNC_FAILURE_MSG = R.string.bookmark_sync_failure;

    public final BookmarkSyncController mSyncController;
    public final MetricReporter mMetricReporter;
    public final ApplicationContextToastCreator mToastCreator;

    // Observer to be notified when bookmark sync completes successfully.
    public CloudBookmarksPresenter.ImporterObserver mObserver;
    public final StartPageUtilsDelegate mUtils;

    /** Timeline tracking the perceived latency of the current sync */
    public Long mTimelineId;

    /**
     * The latency tracker used for measuring the time interval from the start to finish of a
     * bookmark import.
     */
    public final ElapsedTimeTracker mPerceivedLatencyTracker;

    public BookmarkImporter(StartPageUtilsDelegate startPageUtils, BookmarkSyncController syncController,
        MetricReporter metricReporter, ElapsedTimeTracker perceivedLatencyTracker,
            ApplicationContextToastCreator toastCreator) {
        mUtils = startPageUtils;
        mSyncController = syncController;
        mMetricReporter = metricReporter;
        mPerceivedLatencyTracker = perceivedLatencyTracker;
        mToastCreator = toastCreator;
    }

    /**
     * Initiates a sync of bookmarks from the Cloud to Chrome.
     *
     * @param view the source view from which the sync was initiated.
     * @param syncId an identifier used to track the source id of the sync.
     */
    public final void initiateBookmarkSync(View view, String syncId) {
        // A sync that is already running is not restarted; the user only sees the in-progress
        // toast, and no timeline or metric is started.
        if (mSyncController.mInProgress) {
            mToastCreator.showText(SYNC_IN_PROGRESS_MSG);
            return;
        }
        // The timeline id is kept in a field so the later callback can close it; the callback
        // nulls it once recorded, so each timeline is recorded at most once.
        mTimelineId = mPerceivedLatencyTracker.startTimelineAndGetId();

        // The metric name joins the stage and the caller's id, so a syncId of "StartPage" gives
        // "Start.StartPage".
        mMetricReporter.emitMetric(1,
          TextUtils.join(".", new String[] {"Start", syncId}));

        Context context = view.getContext();
        CloudBookmarksPolicy instance = CloudBookmarksPolicy.getInstance();
        // If policy disables import or there is no account manager, no service is started, yet the
        // start toast below is still shown.
        if (instance.isBookmarkImportEnabled() && instance.mAccountManager != null) {
            // The in-progress flag is checked again and set before anything else, so a second call
            // made during this sync takes the early return above.
            if (instance.mAccountManager.getAccount() != null && !mSyncController.mInProgress) {
                mSyncController.mInProgress = true;
                BookmarkImporter importer = BookmarkImporter.this;
                // The controller hands this callback an Integer status code, where 1 means success
                // and any other value counts as failure.
                mSyncController.mCallback = new Callback() {
                    @Override
                    public final void onResult(Object result) {
                        final Integer sync_status_code = (Integer) result;
                        ElapsedTimeTracker tracker = importer.mPerceivedLatencyTracker;

                        // Update the user on the status.
                        importer.mToastCreator.showText(importer.getMessageForSyncStatusCode(sync_status_code));

                        final String status = importer.getStatusForSyncStatusCode(sync_status_code);
                        // Failures are reported only while online, giving names such as
                        // "Errored.StartPage", whereas "CompletedSuccessfully.StartPage" is
                        // reported even offline.
                        if (NetworkChangeNotifier.isOnline() ||
                            status.equals("CompletedSuccessfully")) {
                          // Record analytics events if network is available or the import was
                          // successful.
                          importer.mMetricReporter.emitMetric(1,
                            TextUtils.join(".", new String[] {status, syncId}));
                        }

                        if (sync_status_code == 1) {
                            Long timelineId = importer.mTimelineId;
                            if (timelineId != null) {
                                // Clearing the id before recording keeps a repeated callback from
                                // recording the same timeline twice.
                                importer.mTimelineId = null;
                                tracker.recordElapsedTimeForEventInMs(
                                    timelineId, "PerceivedLatency.Success");
                            }
                            // Stores a boolean under bookmark_import_completed_pref_key to mark
                            // that an import has completed.
                            KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                                    "bookmark_import_completed_pref_key", true);
                            CloudBookmarksPresenter.ImporterObserver observer =
                                importer.mObserver;
                            if (observer != null) {
                                CloudBookmarksPresenter cloudBookmarksPresenter =
                                    observer.presenter;
                                BookmarkModelFacade bookmarkModelFacade =
                                    cloudBookmarksPresenter.mModelFacade;
                                // After a successful import, the presenter reloads the extensions
                                // root folder, and CloudBookmarksPresenter$1 receives the result.
                                BookmarkId bookmarkId = BookmarkId.EXTENSIONS_ROOT_ID;
                                CloudBookmarksPresenter$1 callback =
                                    new CloudBookmarksPresenter$1(cloudBookmarksPresenter);
                                // Syncable ids are served by the cloud delegate, others locally.
                                BookmarkModelFacade$Delegate delegate;
                                if (bookmarkId != null && bookmarkId.isSyncableId()) {
                                    delegate = bookmarkModelFacade.mCloudDelegate;
                                } else {
                                    delegate = bookmarkModelFacade.mLocalDelegate;
                                }
                                delegate.loadFolder(bookmarkId, callback);
                            }
                        } else if (NetworkChangeNotifier.isOnline()) {
                            Long timelineId = importer.mTimelineId;
                            if (timelineId != null) {
                                importer.mTimelineId = null;
                                tracker.recordElapsedTimeForEventInMs(
                                    timelineId, "PerceivedLatency.Failure");
                            }
                        }
                    }
                };
                // The status receiver is registered before the service is started.
                context.registerReceiver(mSyncController.mStatusReceiver, mSyncController.mSyncStatusFilter);
                try {
                    context.startService(
                            new Intent().setComponent(new ComponentName("com.amazon.cloud9", "com.amazon.cloud9.bifrost.HeimdallrService")));
                } catch (SecurityException unused) {
                    // Without permission to start the service, the request is ended through the
                    // controller with the same context.
                    DCheck.logException("Missing sync permissions.");
                    mSyncController.endRequest(context);
                }
            }
        }
        this.mToastCreator.showText(SYNC_START_MSG);
    }

    /**
     * Returns the metric description for a given status code.
     */
    private String getStatusForSyncStatusCode(Integer status_code) {
        String status;
        // Comparing the Integer with 1 unboxes it, so a null code throws a NullPointerException
        // here and in getMessageForSyncStatusCode.
        if (status_code == 1) {
            status = "CompletedSuccessfully";
        } else {
            status = "Errored";
        }
        return status;
    }

    /**
     * Returns the message to be shown to the user for a given sync status code.
     */
    private int getMessageForSyncStatusCode(Integer status_code) {
        int status_message_id;
        if (status_code == 1) {
            status_message_id = SYNC_SUCCESS_MSG;
        } else {
            status_message_id = SYNC_FAILURE_MSG;
        }
        return status_message_id;
    }

}
