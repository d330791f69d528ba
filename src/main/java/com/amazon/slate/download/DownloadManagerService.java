package com.amazon.slate.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.DownloadManagerProxy;
import com.amazon.slate.DownloadManagerProxyImpl;
import com.amazon.slate.R;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.SnackbarManagerProxy;
import com.amazon.slate.SnackbarManagerProxyImpl;
import com.amazon.slate.policy.StoragePolicy;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.annotations.SuppressFBWarnings;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.externalnav.ExternalNavigationDelegateImpl;
import org.chromium.chrome.browser.notifications.NotificationManagerProxy;
import org.chromium.chrome.browser.notifications.NotificationManagerProxyImpl;
import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import org.chromium.chrome.browser.tabmodel.EmptyTabModelSelectorObserver;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

/**
 * Service for managing download notifications in Slate, and adding downloads to Android DownloadManager.
 * When initialized, adds itself as an observer of the main {@link DownloadsBridge}. Downloads are
 * added to the Android DownloadManager when they are completed.
 */
public class DownloadManagerService implements DownloadsBridge.Observer, SnackbarManager$SnackbarController {
    private static final String TAG = "Downloads";

    /** Notification tag to use for download notifications */
    static final String NOTIFICATION_NAMESPACE = "SlateDownloadNotifier";

    /** The download notification ids in progress. */
    static final String DOWNLOAD_NOTIFICATION_IDS = "DownloadNotificationIds";

    static final String UNKNOWN_MIME_TYPE = "application/unknown";

    /** Minimum time between updating notifications (milliseconds) */
    private static final long UPDATE_DELAY_MILLIS = 1000;

    /**
     * Helper constant for download ID flag whose value represents an invalid download.
     */
    private static final long INVALID_DOWNLOAD_ID = -1;

    /** Singleton instance. */
    private static DownloadManagerService sDownloadManagerService;

    /** The application context */
    private final Context mContext;

    /** Storage policy used to check the storage available for downloads. */
    private StoragePolicy mStoragePolicy;

    /** SharedPreferences for storing current pending downloads. */
    private SharedPreferences mSharedPrefs;

    /**
     * Download manager for adding completed downloads
     * to provide integration with external download clients.
     */
    private DownloadManagerProxy mDownloadManager;

    /** Notification manager proxy for showing download notifications. */
    private NotificationManagerProxy mNotificationManager;

    /**
     * Tab model selector. DownloadManagerService needs a reference to this in order to find out when
     * TabState has been initialized, so that it can then access the incognito profile to check if
     * incognito tabs exist.
     */
    private final TabModelSelector mTabModelSelector;

    /** Keeps track of download ids that have finished downloading for the current session. */
    private final HashSet<Integer> mFinishedDownloads;

    /**
     * Stores ids of downloads that were cancelled due to low storage space.
     */
    private final HashSet<Long> mFailedDownloadLowStorage;

    /** Keeps track of active downloads to display and update progress bar. */
    private final ConcurrentHashMap<Integer, DownloadItem> mDownloadProgressMap;

    /**
     * Keeps track of the ids of completed downloads added to the Android DownloadManager.
     */
    private final Set<Long> mCompletedDownloads;

    /** Used as a flag to determine if we should call updateAllNotifications. */
    private final AtomicBoolean mIsUIUpdateScheduled;

    /** Handler for posting notification and snackbar updates. */
    private final Handler mHandler;

    /** Download manager bridge for incognito mode. */
    private DownloadsBridge mIncognitoDownloadsBridge;

    /**
     * Simple wrapper around the snackbar manager.
     */
    private SnackbarManagerProxy mSnackbarManager;

    /** Flag set to true for tests. */
    private boolean mIsTest = false;

    /** Observer added to the tab model selector in initialize and removed in destroy. */
    private EmptyTabModelSelectorObserver mTabModelObserver;

    /** Performs a batch update of all outstanding download operations. */
    private final Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread after UPDATE_DELAY_MILLIS. Progress events that arrive
            // before the flag is cleared do not schedule another pass.
            updateAllNotifications();
            mIsUIUpdateScheduled.set(false);
        }
    };

    /**
     * Creates the singleton instance of the download manager service if necessary and returns it.
     * @param chromeActivity The current {@link ChromeActivity} the download manager service links
     *         to.
     * @return The singleton instance.
     */
    @SuppressFBWarnings
    public static DownloadManagerService getDownloadManagerService(ChromeActivity chromeActivity) {
        // Creation is confined to the UI thread, which is why the lazy singleton needs no locking.
        // Only the first activity's tab model selector and snackbar manager are captured.
        ThreadUtils.assertOnUiThread();

        if (sDownloadManagerService == null) {
            sDownloadManagerService =
                new DownloadManagerService(chromeActivity.getApplicationContext(), chromeActivity);
        }
        return sDownloadManagerService;
    }

    /**
     * Creates a new DownloadManagerService Instance.
     * @param context The application context.
     * @param chromeActivity The current ChromeActivity.
     */
    private DownloadManagerService(Context context, ChromeActivity chromeActivity) {
        this(
            context, // Note: This must be ApplicationContext
            chromeActivity.getTabModelSelector(),
            new StoragePolicy(context),
            ContextUtils.getAppSharedPreferences(),
            null,
            (DownloadManager) context.getSystemService(android.content.Context.DOWNLOAD_SERVICE),
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
            chromeActivity.getSnackbarManager());
    }

    /** Creates a new DownloadManagerService with the given dependencies. */
    DownloadManagerService(Context context,
            TabModelSelector tabModelSelector,
            StoragePolicy storagePolicy,
            SharedPreferences sharedPrefs,
            DownloadsBridge dmb,
            DownloadManager downloadManager,
            NotificationManager notificationManager,
            SnackbarManager snackbarManager) {
        // The instance outlives activities, so holding an activity context would leak it.
        // openIntent also depends on this being the application context to add
        // FLAG_ACTIVITY_NEW_TASK.
        assert context == context.getApplicationContext();
        mContext = context;
        mFinishedDownloads = new HashSet<Integer>();
        mFailedDownloadLowStorage = new HashSet<Long>();
        // Small initial capacity with concurrency level 2: observer callbacks write to the map
        // while the posted update task reads it.
        mDownloadProgressMap =
                new ConcurrentHashMap<Integer, DownloadItem>(4, (float) 0.75, 2);
        mIsUIUpdateScheduled = new AtomicBoolean(false);
        mHandler = new Handler();
        mCompletedDownloads = new HashSet<>();
        mTabModelSelector = tabModelSelector;
        mStoragePolicy = storagePolicy;
        mSharedPrefs = sharedPrefs;
        mIncognitoDownloadsBridge = dmb;
        mDownloadManager = new DownloadManagerProxyImpl(downloadManager);
        mNotificationManager = new NotificationManagerProxyImpl(notificationManager);
        mSnackbarManager = new SnackbarManagerProxyImpl(snackbarManager);
    }

    public void initialize() {
        // Completed and in-progress events from the main bridge arrive through the Observer
        // callbacks below. Incognito events come from the bridge managed by the tab model
        // observer.
        SlateApplication.getMainDownloadsBridge().addObserver(this);
        addTabModelObserver();
    }

    public void destroy() {
        SlateApplication.getMainDownloadsBridge().removeObserver(this);
        mTabModelSelector.removeObserver(mTabModelObserver);
        if (mIncognitoDownloadsBridge != null) {
            mIncognitoDownloadsBridge.removeObserver(this);
            mIncognitoDownloadsBridge.destroy();
            mIncognitoDownloadsBridge = null;
        }

        // Drops the pending mUpdateTask and snackbar runnables so they cannot run against the
        // fields nulled below. The snackbar runnable also rechecks for null.
        mHandler.removeCallbacksAndMessages(null);
        mStoragePolicy = null;
        mSharedPrefs = null;
        mDownloadManager = null;
        mNotificationManager = null;
        mSnackbarManager = null;
        // Clearing the singleton makes the next getDownloadManagerService call build a fresh
        // instance bound to the calling activity.
        sDownloadManagerService = null;
    }

    /**
     * Create and add an observer to the tab model selector, so that TabState initialized status can be
     * tracked.  When TabState is initialized, an incognito download bridge can be created to
     * observe incognito downloads if any incognito tabs exist. Also clears the incognito download
     * bridge when there are no more incognito tabs.
     */
    private void addTabModelObserver() {
        mTabModelObserver = new EmptyTabModelSelectorObserver() {
            @Override
            public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
                // Ignores selection changes until TabState is initialized, because
                // onTabStateInitialized handles the first incognito bridge. Any existing bridge is
                // always torn down first, so at most one incognito bridge is observed at a time.
                if (mTabModelSelector.isTabStateInitialized()) {
                    if (mIncognitoDownloadsBridge != null) {
                        mIncognitoDownloadsBridge.removeObserver(DownloadManagerService.this);
                        mIncognitoDownloadsBridge.destroy();
                        mIncognitoDownloadsBridge = null;
                    }
                    if (newModel.isIncognito()) {
                        mIncognitoDownloadsBridge =
                                new DownloadsBridge(newModel.getProfile(), true);
                        mIncognitoDownloadsBridge.addObserver(DownloadManagerService.this);
                    }
                }
            }

            // When TabState is initialized for the first time, we can create an incognito download
            // bridge for the profile if there are any incognito tabs.
            @Override
            public void onTabStateInitialized() {
                // Covers startup when the incognito model is already current before any selection
                // event fires.
                TabModel tabModel = mTabModelSelector.getCurrentModel();
                if (tabModel.isIncognito()) {
                    assert mIncognitoDownloadsBridge == null :
                        "Incognito downloads bridge should not be initialized before tab state";
                    mIncognitoDownloadsBridge = new DownloadsBridge(tabModel.getProfile(), true);
                    mIncognitoDownloadsBridge.addObserver(DownloadManagerService.this);
                }
            }
        };
        mTabModelSelector.addObserver(mTabModelObserver);
    }

    /**
     * Returns the DownloadManager bridge for incognito mode.
     * @return the DownloadManager bridge for dealing with incognito downloads.
     */
    public DownloadsBridge getIncognitoDownloadsBridge() {
        return mIncognitoDownloadsBridge;
    }

    // Below methods are for testing only.
    @VisibleForTesting
    public void setIncognitoDownloadsBridge(DownloadsBridge bridge) {
        mIncognitoDownloadsBridge = bridge;
    }

    @VisibleForTesting
    void setStoragePolicy(StoragePolicy policy) {
        mStoragePolicy = policy;
    }

    @VisibleForTesting
    public void setSharedPrefs(SharedPreferences prefs) {
        mSharedPrefs = prefs;
    }

    @VisibleForTesting
    public void setNotificationManager(NotificationManagerProxy notificationMgr) {
        mNotificationManager = notificationMgr;
    }

    @VisibleForTesting
    public void setDownloadManager(DownloadManagerProxy downloadMgr) {
        mDownloadManager = downloadMgr;
    }

    @VisibleForTesting
    public void setSnackbarManager(SnackbarManagerProxy snackbar) {
        mSnackbarManager = snackbar;
    }

    @VisibleForTesting
    void setTest(boolean test) {
        mIsTest = test;
    }

    @VisibleForTesting
    Set<Long> getCompletedDownloadsForTest() {
        return mCompletedDownloads;
    }

    @Override
    public void onDownloadCreated(DownloadItem item) {
        if (item.getState() == DownloadItem.State.IN_PROGRESS) {
            updateDownloadProgress(item);
        } else {
            // Downloads first seen in a terminal state are marked finished right away and never
            // get a progress notification or snackbar.
            mFinishedDownloads.add((int) item.getId());
        }
    }

    @Override
    public void onDownloadUpdated(DownloadItem item) {
        // Ids are narrowed to int here and everywhere else in this class, so map keys, set entries
        // and notification ids are the low 32 bits of the download id.
        int downloadId = (int) item.getId();
        // Once a download has been seen in a non-IN_PROGRESS state, later updates are ignored. The
        // progress step runs first so that the terminal state still reaches the map for one last
        // batch pass.
        if (mFinishedDownloads.contains(downloadId)) return;
        // An item already in the map must be updated even after it leaves IN_PROGRESS, otherwise
        // updateAllNotifications would never see it complete or fail and its progress notification
        // would stay.
        if ((item.getState() == DownloadItem.State.IN_PROGRESS)
                || mDownloadProgressMap.containsKey(downloadId)) {
            updateDownloadProgress(item);
        }
        if (item.getState() != DownloadItem.State.IN_PROGRESS) {
            mFinishedDownloads.add(downloadId);
        }
    }

    @Override
    public void onDownloadRemoved(DownloadItem item) {
        int downloadId = (int) item.getId();
        removeProgressNotificationForDownload(downloadId);
        mFinishedDownloads.remove(downloadId);
    }

    /**
     * Checks the SharedPrefs to see if there are any pending downloads and clear
     * corresponding notifications.
     */
    public void clearPendingDownloadNotifications() {
        // Ids still stored here belong to downloads that never reached a terminal state in an
        // earlier run. storeDownloadInfo removes the key when the set empties, so a missing key
        // means nothing is pending.
        if (!mSharedPrefs.contains(DOWNLOAD_NOTIFICATION_IDS)) {
            return;
        }

        Set<String> downloads = getStoredDownloadInfo(DOWNLOAD_NOTIFICATION_IDS);
        for (String downloadId : downloads) {
            int id = parseNotificationId(downloadId);
            // parseNotificationId returns -1 for unparsable entries, and this check also skips 0
            // and negative ids.
            if (id > 0) {
                cancelNotification(id);
                Log.w(TAG, "Download failed: Cleared download id:"
                        + downloadId);
            }
        }
        // The whole key is removed, including entries that failed to parse.
        mSharedPrefs.edit().remove(DOWNLOAD_NOTIFICATION_IDS).apply();
    }

    private static int parseNotificationId(String downloadId) {
        try {
            return Integer.parseInt(downloadId);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Exception while parsing download id:" + downloadId);
        }
        return -1;
    }

    private Set<String> getStoredDownloadInfo(String downloadSetName) {
        // The set returned by getStringSet must not be modified, so a copy is returned for callers
        // to edit and store back.
        return new HashSet<String>(
                mSharedPrefs.getStringSet(downloadSetName, new HashSet<String>()));
    }

    /**
     * Removes the download id from SharedPreferences.
     * @param downloadId Id of the download that is complete.
     */
    private void removeDownloadIdFromSharedPrefs(int downloadId) {
        Set<String> downloads = getStoredDownloadInfo(DOWNLOAD_NOTIFICATION_IDS);
        String downloadIdString = Integer.toString(downloadId);
        // Storing is skipped when the id is absent, avoiding a needless write on every removal.
        if (downloads.contains(downloadIdString)) {
            downloads.remove(downloadIdString);
            storeDownloadInfo(DOWNLOAD_NOTIFICATION_IDS, downloads);
        }
    }

    /**
     * Adds a download id to SharedPreferences.
     * @param downloadId Id of the download that is in progress.
     */
    private void addDownloadIdToSharedPrefs(int downloadId) {
        Set<String> downloads = getStoredDownloadInfo(DOWNLOAD_NOTIFICATION_IDS);
        downloads.add(Integer.toString(downloadId));
        storeDownloadInfo(DOWNLOAD_NOTIFICATION_IDS, downloads);
    }

    private void storeDownloadInfo(String downloadSetName, Set<String> downloads) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // An empty set removes the key rather than storing an empty set, so contains() reflects
        // whether any id is pending.
        if (downloads.isEmpty()) {
            editor.remove(downloadSetName);
        } else {
            editor.putStringSet(downloadSetName, downloads);
        }
        editor.apply();
    }

    /**
     * Update download notifications.
     * Loops through all in-progress downloads and updates them. Also removes
     * completed and cancelled downloads.
     */
    private void updateAllNotifications() {
        if (mContext == null) {
            return;
        }

        assert ThreadUtils.runningOnUiThread();

        // Terminal items are removed from the map as they are handled, so each completion or
        // failure is reported once. Removing entries while iterating is allowed by
        // ConcurrentHashMap's weakly consistent iterator.
        for (DownloadItem download : mDownloadProgressMap.values()) {
            if (download == null) {
                continue;
            }
            switch (download.getState()) {
                case COMPLETE:
                    removeProgressNotificationForDownload((int) download.getId());
                    notifyDownloadSuccessful(download);
                    break;
                case CANCELLED:
                case INTERRUPTED:
                    removeProgressNotificationForDownload((int) download.getId());
                    notifyDownloadFailed(download);
                    Log.w(TAG, "Download failed: " + download.getFileName());
                    break;
                case IN_PROGRESS:
                    notifyDownloadProgress(download);
                    break;
                default:
                    break;
            }
        }
    }

    private void scheduleUpdateIfNeeded() {
        // Coalesces bursts of progress events into at most one notification pass per
        // UPDATE_DELAY_MILLIS. The flag is cleared only after the pass in mUpdateTask finishes.
        if (mIsUIUpdateScheduled.compareAndSet(false, true)) {
            mHandler.postDelayed(mUpdateTask, UPDATE_DELAY_MILLIS);
        }
    }

    private void removeProgressNotificationForDownload(int downloadId) {
        // The id is also removed from SharedPreferences so a cancelled or finished download is not
        // cleared again as stale on the next start.
        mDownloadProgressMap.remove(downloadId);
        cancelNotification(downloadId);
        // If user cancels the download we want to remove it from pending downloads.
        removeDownloadIdFromSharedPrefs(downloadId);
    }

    /**
     * Update UI and save pending states for active downloads.
     * @param downloadItem The download whose progress changed.
     */
    private void updateDownloadProgress(DownloadItem downloadItem) {
        int downloadId = (int) downloadItem.getId();
        // A download counts as new only when it is not yet tracked and is in progress. Its id is
        // persisted before anything else so that a notification left behind by a killed process
        // can be cleared on the next run.
        if (!mDownloadProgressMap.containsKey(downloadId)
                && downloadItem.getState() == DownloadItem.State.IN_PROGRESS) {
            // This is a newly added download item.
            addDownloadIdToSharedPrefs(downloadId);
            notifyDownloadProgress(downloadItem);
            showSnackbar(R.string.downloading_file, R.string.view_downloads, downloadItem);
            // Check storage available for this download
            mStoragePolicy.checkExternalStorageBelowThreshold(
                    new CancelDownloadIfBelowThreshold(downloadItem));
        }
        // Every call replaces the stored item with the latest snapshot, which the next batch pass
        // reads.
        mDownloadProgressMap.put(downloadId, downloadItem);
        scheduleUpdateIfNeeded();
    }

    /**
     * Class used to cancel the low space download when storage is not available.
     */
    @VisibleForTesting
    class CancelDownloadIfBelowThreshold implements Runnable {
        final DownloadItem mItem;

        public CancelDownloadIfBelowThreshold(DownloadItem item) {
            mItem = item;
        }

        @Override
        public void run() {
            DownloadsBridge bridge = null;
            // Incognito items must be cancelled through the incognito bridge. If that bridge has
            // already been torn down, nothing is cancelled.
            if (mItem.isIncognito()) {
                bridge = mIncognitoDownloadsBridge;
            } else {
                bridge = SlateApplication.getMainDownloadsBridge();
            }
            // A download that finished before the storage check reported back is left alone. A
            // cancelled one is recorded so that notifyDownloadFailed shows the low-storage message
            // instead of the generic one.
            if (bridge != null && mItem.getState() != DownloadItem.State.COMPLETE) {
                bridge.cancelDownload(mItem);
                mFailedDownloadLowStorage.add(mItem.getId());
            }
        }
    }

    /**
     * Displays a SnackBar relative to a given download item.
     * Also cancels all already existing snackbars.
     *
     * @param msgStringId the identifier for the message body displayed on the snackbar.
     * @param actionStringId the identifier for the message action displayed on the snackbar.
     * @param downloadItem the download item that the SnackBar refers to.
     */
    private void showSnackbar(final int msgStringId, final int actionStringId,
            final DownloadItem downloadItem) {

        if (mSnackbarManager != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mSnackbarManager == null) return;
                    // Cancel any existing snack-bars before showing a new one
                    mSnackbarManager.dismissSnackbars(DownloadManagerService.this);

                    // Completed downloads use one snackbar identifier and every other state uses
                    // the other.
                    int identifier = downloadItem.getState() == DownloadItem.State.COMPLETE
                            ? 9
                            : 10;

                    Snackbar snackbar = Snackbar.make(
                            mContext.getString(msgStringId),
                            DownloadManagerService.this /* SnackbarController */,
                            0,
                            identifier);

                    snackbar.setAction(mContext.getString(actionStringId), downloadItem);
                    mSnackbarManager.showSnackbar(snackbar);
                }
            });
        }
    }

    @Override
    public void onAction(Object actionData) {
        // Action data always comes from showSnackbar, which passes a DownloadItem. Anything else
        // is logged and ignored.
        if (!(actionData instanceof DownloadItem)) {
            Log.wtf(TAG, "onAction called with non-DownloadItem actionData");
            return;
        }

        if (mContext != null) {
            DownloadItem downloadItem = (DownloadItem) actionData;
            Metrics metrics = null;

            // The action depends on the state at click time, not the state when the snackbar was
            // shown. Completed items open, failed ones retry, and in-progress ones open the
            // downloads list.
            switch (downloadItem.getState()) {
                case COMPLETE:
                    metrics = Metrics.newInstance("DownloadCompleteSnackbarActionClicked");
                    metrics.addProperty("MimeType", downloadItem.getMimeType());
                    openDownloadedItem(mContext, downloadItem);
                    break;
                case CANCELLED:
                case INTERRUPTED:
                    metrics = Metrics.newInstance("DownloadFailedSnackbarActionClicked");
                    Intent intent = downloadItem.getRetryIntent();
                    openIntent(mContext, intent, true);
                    break;
                case IN_PROGRESS:
                    metrics = Metrics.newInstance("DownloadInProgressSnackbarActionClicked");
                    Intent clickIntent = new Intent(mContext, DownloadsActivity.class);
                    openIntent(mContext, clickIntent, true);
                    break;
                default:
                    break;
            }

            // States without a metrics event leave metrics null.
            if (metrics != null) {
                metrics.close();
            }
        }
    }

    @Override
    public void onDismissNoAction(Object actionData) {
        return;
    }

    static boolean openIntent(Context applicationContext, Intent newIntent,
            boolean allowSelfOpen) {
        // startActivity is tried only when resolveIntent says the intent can be handled. The
        // method returns true only when the activity actually started.
        boolean willOpenIntent = ExternalNavigationDelegateImpl.resolveIntent(
                applicationContext, newIntent, allowSelfOpen);

        // Starting an activity from the application context requires a new task.
        if (applicationContext == applicationContext.getApplicationContext()) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (willOpenIntent) {
            try {
                applicationContext.startActivity(newIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                new StringBuilder("activity not found for ")
                        .append(newIntent.getType()).append(" over ")
                        .append(newIntent.getData().getScheme());
            }
        }
        return false;
    }

    /**
     * Open the downloaded item. First try from the mime type. If failed, try from the file name
     * again.
     * @param applicationContext Application context
     * @param downloadItem The {@link DownloadItem} to open
     */
    public static void openDownloadedItem(
            Context applicationContext, DownloadItem downloadItem) {
        Intent intent = downloadItem.getOpenIntent();
        Metrics metrics = Metrics.newInstance("OpenDownloadedItem");
        metrics.addProperty("MimeType", downloadItem.getMimeType());
        // Exactly one of ExpectedMimeType or UnexpectedMimeType is counted per call.
        if (downloadItem.hasExpectedMimeType()) {
            metrics.addCount("ExpectedMimeType", 1, Unit.NONE, 1);
        } else {
            metrics.addCount("UnexpectedMimeType", 1, Unit.NONE, 1);
        }

        if (!openIntent(applicationContext, intent, true)) {
            metrics.addCount("OpenFailed", 1, Unit.NONE, 1);
            // The second attempt is made only when the stored mime type was unexpected. An
            // expected type that fails to open is not retried.
            if (!downloadItem.hasExpectedMimeType()) {
                // Try to use the file extension to find a mime type.
                String mimeTypeForExtension = downloadItem.getMimeTypeFromExtension();
                intent = downloadItem.getOpenIntent(mimeTypeForExtension);
                metrics.addProperty("mimeTypeForExtension", mimeTypeForExtension);
                // Open the intent again with the mime type found from the extension.
                if (!openIntent(applicationContext, intent, true)) {
                    metrics.addCount("FixOpenFailed", 1, Unit.NONE, 1);
                } else {
                    metrics.addCount("FixOpenSucceeded", 1, Unit.NONE, 1);
                }
            }
        } else {
            metrics.addCount("OpenSucceeded", 1, Unit.NONE, 1);
        }
        // Closed on every path, after all counts and properties have been added.
        metrics.close();
    }

    private void updateNotification(long id, NotificationCompat.Builder builder) {
        // Tests skip the PendingIntent and flags, which need a real context.
        if (!mIsTest) {
            // It is difficult to mock these fields. So leaving these out for now.
            populateNonmockableFields(builder);
        }
        Notification notification = builder.build();
        mNotificationManager.notify(NOTIFICATION_NAMESPACE, (int) id, notification);
    }

    private void cancelNotification(long id) {
        mNotificationManager.cancel(NOTIFICATION_NAMESPACE, (int) id);
    }

    private void populateNonmockableFields(NotificationCompat.Builder builder) {
        // Ongoing keeps the user from swiping the notification away. The content intent opens
        // DownloadsActivity with its parent stack.
        builder.setContentIntent(getDownloadsActivityIntent())
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setAutoCancel(true);
    }

    private void notifyDownloadSuccessful(DownloadItem download) {
        String mimeType;

        // A null or empty mime type is replaced because addCompletedDownload and the media scanner
        // are given this value.
        if (TextUtils.isEmpty(download.getMimeType())) {
            mimeType = UNKNOWN_MIME_TYPE;
        } else {
            mimeType = download.getMimeType();
        }

        // Add the download to the Android system's Downloads App
        long id = -1;
        try {
            id = mDownloadManager.addCompletedDownload(download.getFileName(),
                    download.getFileName(), true, mimeType,
                    download.getFile().getAbsolutePath(), download.getReceivedBytes(), true);
            // A return of -1 means the entry was not added, so only real DownloadManager ids are
            // recorded.
            if (id == INVALID_DOWNLOAD_ID) {
                Log.w(TAG, "Failed to add completed download item to DownloadManager " +
                        "because the DownloadManager service is not running.");
            } else {
                mCompletedDownloads.add(id);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Failed to add the download item to DownloadManager: " + e);
        }

        MediaScannerConnection.scanFile(mContext,
                new String[] {download.getFile().getAbsolutePath()},
                new String[] {mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        // No success notification is posted. The caller has already cancelled the progress
        // notification, so completion is shown only by the snackbar.
        showSnackbar(R.string.download_complete, R.string.open_download, download);
    }

    private void notifyDownloadFailed(DownloadItem download) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentTitle(download.getFileName())
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(mContext.getResources().getString(
                        R.string.download_notification_failed));
        // Reuses the download's id, so the failure notice takes the slot the progress notification
        // just vacated.
        updateNotification(download.getId(), builder);

        int messageId = R.string.download_failed;
        // remove() returns true only the first time, so the low-storage message is shown once per
        // cancelled id.
        if (mFailedDownloadLowStorage.remove(download.getId())) {
            messageId = R.string.download_failed_low_storage;
        }
        showSnackbar(messageId, R.string.retry_download, download);
    }

    private void notifyDownloadProgress(DownloadItem download) {
        // A percentage of -1 means the progress is unknown.
        boolean indeterminate = download.getPercentComplete() == -1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentTitle(download.getFileName())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, download.getPercentComplete(), indeterminate);
        if (!indeterminate) {
            // Percent is scaled to a fraction for the locale formatter, e.g. 42 becomes 0.42,
            // which formats as "42%" in an English locale.
            String percentText = NumberFormat.getPercentInstance().format(
                    download.getPercentComplete() / 100.0);
            String timeRemaining = download.getTimeRemaining(mContext);
            builder.setContentText(timeRemaining)
                    .setContentInfo(percentText);
        }
        // A start time of 0 or less is treated as unknown, and the builder's default time is kept.
        if (download.getTimeStarted() > 0) {
            builder.setWhen(download.getTimeStarted());
        }
        updateNotification(download.getId(), builder);
    }

    private PendingIntent getDownloadsActivityIntent() {
        Intent intent = new Intent(mContext, DownloadsActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all download notifications share one
        // PendingIntent.
        return TaskStackBuilder.create(mContext)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
