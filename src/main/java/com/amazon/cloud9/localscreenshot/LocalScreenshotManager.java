/*
 * Keeps screenshots of web pages (a JPG plus an image map) on disk for each tab, within one shared
 * slot budget. captureScreenshot starts two independent webview jobs: writing the page image to
 * disk and saving the image map. Each result is posted to the main-thread handler, where a
 * runnable finds or creates the tab's LocalScreenshotTabManager and LocalScreenshot, takes a slot
 * for a new record, and then stores the image map or the JPG dimensions. currentAvailableSlots is
 * decremented by obtainSlot and refilled by the counts the delete methods return. A per-tab
 * MetricsRecord follows each capture until it is complete. The folder and operator exist only
 * after the background runnable queued by initialize has run.
 */
package com.amazon.cloud9.localscreenshot;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.LocalScreenshotMetricsCollector;
import com.amazon.android.webkit.AmazonCaptureWebPageListener;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a singleton class that handles Asynchronous capturing of Webpage and
 * storing it to disk.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({ "SE_BAD_FIELD",
        "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD" })
public class LocalScreenshotManager {

    // Progress of one tab's capture; the flags are set by the capture and image-map callbacks and
    // read by onScreenshotCaptureFinished.
    private static class MetricsRecord {
        public Metrics        metrics             = null;
        public boolean        screenshotCaptured  = false;
        public boolean        imageMapCaptured    = false;
        public boolean        captureCancelled    = false;
        public boolean        captureError        = false;

        public MetricsRecord() {
        }

        /**
         * Complete when both parts have arrived, or as soon as the capture failed or was
         * cancelled. For example, screenshotCaptured true with imageMapCaptured false stays
         * incomplete unless an error or cancel flag is set.
         */
        public boolean isRecordComplete() {
            return ((imageMapCaptured && screenshotCaptured) || captureError || captureCancelled);
        }
    }

    // Entries are created lazily by the screenshot runnable and dropped by
    // deleteAllScreenshotsForTab and deleteAllScreenshots; deleteExpiredScreenshots keeps them
    // even when empty.
    private HashMap<Long, LocalScreenshotTabManager> screenshotTabManagers; // Contains screenshotTabManager for every tabId
    // Starts at the configured maximum; obtainSlot lowers it to zero at most, and the delete
    // methods add back the number of screenshots their tab managers report as removed.
    private int                              currentAvailableSlots;

    // These statics are shared by every instance; the constructor and the folder runnable assign
    // them.
    private static LocalScreenshotConfig     localScreenshotConfig  = null;
    private static LocalScreenshotOperator   localScreenshotOperator = null;
    private static LocalScreenshotMetricsCollector metricsCollector;

    // Bound to the main looper, so every screenshot record update posted through it runs on the
    // main thread, one after another.
    private Handler                handler;

    // Null until the folder runnable or initializeScreenshotManager assigns it; captureScreenshot
    // and new LocalScreenshot records depend on it.
    private static File            screenshotFolder;
    private static final Logger     LOG        = LoggerFactory
            .getLogger(LocalScreenshotManager.class);

    @GuardedBy("LocalScreenshotManager.class")
    private static boolean         initialized       = false;
    // Read without locking by getInstance; written only inside the synchronized initialize
    // methods.
    private static volatile LocalScreenshotManager instance = null;

    // Holds information for all tabs currently loading web pages
    private final Map<Tab, MetricsRecord> screenshotCapturedMetricsMap = new HashMap<Tab, MetricsRecord>();

    /**
     * Private Constructor for LocalScreenshotManager singleton.
     */
    private LocalScreenshotManager(MetricsFactory metricsFactory) {
        handler = new Handler(Looper.getMainLooper());
        // The collector is static, so creating the instance also replaces the collector that the
        // static helpers use.
        metricsCollector = new LocalScreenshotMetricsCollector(metricsFactory);
        screenshotTabManagers = new HashMap<Long, LocalScreenshotTabManager>();
        localScreenshotConfig = LocalScreenshotConfig.getInstance();
        // The budget is read once from the config at construction.
        currentAvailableSlots = localScreenshotConfig.getMaxTotalScreenshots();
    }

    /**
     * @return the instance of LocalScreenshotManager Singleton.
     */
    public static LocalScreenshotManager getInstance() {
        // Returns null until one of the initialize methods has run.
        return instance;
    }

    /**
     * Initializes LocalScreenshotManager with the application level private
     * storage of the browser.
     *
     * @param applicationPath - private storage path of the browser. Used by
     *            LocalScreenshotOperator to write the JPG and ImageMaps
     */
    public static synchronized void initialize(EventManager eventManager, MetricsFactory metricsFactory, final String applicationPath) {
        // Only the first call builds the instance; later calls reuse it and ignore the new
        // metricsFactory.
        if (instance == null) {
            instance = new LocalScreenshotManager(metricsFactory);
        }

        // Create a Runnable to create the Screenshot Folder
        Runnable createScreenshotFolderRunnable = createScreenshotFolderRunnable(applicationPath);
        // Folder creation runs later in the background, so the folder, the operator and
        // acceleration are not ready yet when this method returns.
        AsyncTask.SERIAL_EXECUTOR.execute(createScreenshotFolderRunnable);

        initialize(eventManager, metricsFactory);
    }

    /**
     * Creates the singleton instance if it does not exist yet.
     */
    private static synchronized void initialize(EventManager eventManager, MetricsFactory metricsFactory) {
        if (instance == null) {
            instance = new LocalScreenshotManager(metricsFactory);
        }
    }

    /**
     * Initialize the LocalScreenshotManager. All other dependencies have to be
     * initialized before this method is called.
     */
    @VisibleForTesting
    static synchronized void initializeScreenshotManager(EventManager eventManager, MetricsFactory metricsFactory, File file) {
        // Sets the folder synchronously and initializes the operator with it, unlike the
        // asynchronous path used by the public initialize.
        screenshotFolder = file;
        LocalScreenshotOperator.initialize(metricsCollector, screenshotFolder.getAbsolutePath());
        initialize(eventManager, metricsFactory);
    }

    /**
     * This method will delete all the screenshots of the given tab that are
     * no more in the history list of the tab.
     */
    public void deleteScreenshotsNotInHistoryList(Tab tab) {
        // Builds a file name prefix for every history entry with the same generator used when
        // storing, so the tab manager can match stored screenshots against them. The prefix
        // includes the tab's current orientation, so a screenshot stored under the other
        // orientation matches no name in the set.
        LocalScreenshotTabManager screenshotTabManager = screenshotTabManagers.get(tab.getId());
        if (screenshotTabManager != null) {
            AmazonWebBackForwardList historyList = tab.getBufferHistoryList();
            if (historyList != null) {
                HashSet<String> historyItemFileNameSet = new HashSet<String>();
                for (int index = 0; index < historyList.getSize(); index++) {
                    historyItemFileNameSet.add(LocalScreenshotManager
                            .generateScreenshotFileNamePrefix(tab, historyList.getItemAtIndex(index).getUrl()));
                }
                // The tab manager returns how many screenshots it deleted, and those slots go back
                // into the budget.
                currentAvailableSlots += screenshotTabManager.deleteScreenshotsNotInHistoryList(historyItemFileNameSet);
            }
        }
    }

    /**
     * This method will delete all the screenshots of the given tab.
     */
    public void deleteAllScreenshotsForTab(Tab tab) {
        LocalScreenshotTabManager screenshotTabManager = screenshotTabManagers.get(tab.getId());
        if (screenshotTabManager != null) {
            // After the slots are returned the manager is dropped, so the tab's next capture
            // starts a fresh one.
            currentAvailableSlots += screenshotTabManager.deleteAllScreenshots();
            screenshotTabManagers.remove(tab.getId());
        }
    }

    /**
     * This method will delete all the screenshots of all tabs.
     */
    public void deleteAllScreenshots() {
        Iterator<Map.Entry<Long, LocalScreenshotTabManager>> tabManagerIterator = screenshotTabManagers
                .entrySet().iterator();
        while (tabManagerIterator.hasNext()) {
            LocalScreenshotTabManager tabManager = tabManagerIterator
                    .next().getValue();
            currentAvailableSlots += tabManager.deleteAllScreenshots();
            // Removing through the iterator is what lets entries leave the HashMap during this
            // loop without a ConcurrentModificationException.
            tabManagerIterator.remove();
            screenshotTabManagers.remove(tabManager.getTabId());
        }
    }

    /**
     * This method will delete the expired screenshots of all tabs.
     */
    public void deleteExpiredScreenshots() {
        Iterator<Map.Entry<Long, LocalScreenshotTabManager>> tabManagerIterator = screenshotTabManagers
                .entrySet().iterator();
        while (tabManagerIterator.hasNext()) {
            LocalScreenshotTabManager tabManager = tabManagerIterator
                    .next().getValue();
            // Each tab manager drops its own expired records and reports the count so the slots
            // are returned.
            currentAvailableSlots += tabManager.deleteExpiredScreenshots();
        }

        File screenshotsDirectory = LocalScreenshotManager
                .getScreenshotFilePath();
        File[] screenshotFiles = screenshotsDirectory.listFiles();
        // The raw disk sweep runs only when the folder holds more than twice the maximum count;
        // with a maximum of 10 it starts at 21 files. It then deletes every expired file by its
        // modification time, including files no tab manager tracks. listFiles returns null for a
        // missing folder, and then nothing is swept.
        if (screenshotFiles != null && screenshotFiles.length > (2 * localScreenshotConfig
                .getMaxTotalScreenshots())) {
            for (File file : screenshotFiles) {
                if (isFileExpired(file)) {
                    localScreenshotOperator.deleteFile(file);
                }
            }
        }
    }

    /**
     * @param Tab
     * @param String
     *            url to search
     * @return screenshot for the given url
     */
    public LocalScreenshot getScreenshot(Tab tab, String url) {

        LocalScreenshotTabManager screenshotTabManager = screenshotTabManagers
                .get(tab.getId());
        // There is no lookup when the tab has never had a screenshot or the URL is null.
        if (screenshotTabManager == null || url == null) {
            return null;
        }

        // The key includes tab id and orientation, so the same URL in another tab or after
        // rotation is not found.
        return screenshotTabManager.getScreenshot(generateScreenshotFileNamePrefix(tab, url));
    }

    /**
     * Captures the Screenshot for a particular tab.
     */
    public void captureScreenshot(final Tab tab) {
        final AmazonWebView webView = tab.getCurrentWebView();

        // The URL is read now and passed to the runnables, so the record is filed under the page
        // being captured even if the tab navigates before the callbacks arrive.
        final String url = webView.getUrl();
        final float scale = webView.getDeviceScaleFactor();
        String screenshotFilePathUrl = LocalScreenshotManager.generateScreenshotFileNamePrefix(tab, url);

        // If a record for this tab is still open from an earlier capture, it is reused with its
        // flags as they are.
        onScreenshotCaptureStarted(tab, url);

        Rect contentRect = webView.getContentViewportRect();
        // The viewport is divided by the device scale factor, and its bottom is extended by half
        // the viewport height but capped at the content height. For example, with scale 2, top 0,
        // bottom 1600 and content height 3000, the bottom is min((1600+800)/2, 3000/2) = min(1200,
        // 1500) = 1200.
        RectF captureRect = new RectF(contentRect.left / scale, contentRect.top / scale, contentRect.right / scale, Math
                .min((contentRect.bottom + .5f * (contentRect.bottom - contentRect.top)) / scale, webView.getContentHeight() / scale));
        // The generated prefix starts with "/", so it joins directly onto the folder path.
        webView.captureWebPageAndWriteToDisk(
                captureRect,
                screenshotFolder.getAbsolutePath() + screenshotFilePathUrl,
                new AmazonCaptureWebPageListener() {

                    // Set by the slice callback; if completion arrives with no slice reported, it
                    // is still null and the runnable only makes sure the record exists.
                    private Rect screenshotDimensions;

                    @Override
                    public void onCaptureWebPageStarted(int contextId) {
                        LOG.debug("SNAPB: CaptureWebPageStarted for :"
                                + String.valueOf(contextId));
                    }

                    @Override
                    public void onCaptureWebPageComplete(int contextId) {
                        LOG.debug("SNAPB: CaptureWebPageComplete for : "
                                + String.valueOf(contextId));
                        MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
                        if (screenshotCapturedMetrics != null) {
                            // The flag is set before onScreenshotCaptureFinished so that the
                            // completion check sees this part as done.
                            metricsCollector.onScreenshotCaptured(screenshotCapturedMetrics.metrics.newMetrics());
                            screenshotCapturedMetrics.screenshotCaptured = true;
                        }
                        onScreenshotCaptureFinished(tab);
                        createOrUpdateLocalScreenshot(tab, webView, url, null, screenshotDimensions);
                    }

                    @Override
                    public void onCaptureWebPageCancelled(int contextId) {
                        LOG.debug("SNAPB: CaptureWebPageCancelled for :"
                                + String.valueOf(contextId));
                        MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
                        if (screenshotCapturedMetrics != null) {
                            // A cancel closes the record without waiting for the image map, and no
                            // screenshot update is posted.
                            screenshotCapturedMetrics.captureCancelled = true;
                        }
                        onScreenshotCaptureFinished(tab);
                    }

                    @Override
                    public void onCaptureWebPageFailed(int contextId, String cause) {
                        LOG.debug("SNAPB: CaptureWebPageFailed for :"
                                + String.valueOf(contextId) + ". Failure cause: " + cause);
                        MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
                        if (screenshotCapturedMetrics != null) {
                            // An error also closes the record whatever the image map does.
                            screenshotCapturedMetrics.captureError = true;
                        }
                        // The zero rectangle that follows is empty, so the runnable creates the
                        // record if it is missing but skips onWriteJpgToDiskCompleted.
                        onScreenshotCaptureFinished(tab);
                        // Reset content width and height to 0 to stop future use
                        createOrUpdateLocalScreenshot(tab, webView, url, null, new Rect(0, 0, 0, 0));
                    }

                    @Override
                    public void onCaptureWebPageSliceComplete(int contextId, Rect dimensions) {
                        // When several slices are reported, only the last rectangle is kept for
                        // completion.
                        screenshotDimensions = dimensions;
                        LOG.debug("SNAPB: CaptureWebPageSliceComplete for :"
                                + String.valueOf(contextId) + ". Slice rect: " + dimensions.toShortString());
                    }
                });

        // The image map is requested at once, alongside the page capture, so the two results can
        // arrive in either order and both feed the same MetricsRecord.
        webView.saveImageMap(new AmazonValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A null or empty image map is not stored and no screenshot update is posted, but
                // it still counts as arrived so the capture record can close.
                if (value != null && value.length() > 0) {
                    MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
                    if (screenshotCapturedMetrics != null) {
                        // As with the JPG, the flag is set before the completion check that
                        // follows.
                        metricsCollector.onImageMapCaptured(screenshotCapturedMetrics.metrics.newMetrics());
                        screenshotCapturedMetrics.imageMapCaptured = true;
                    }
                    onScreenshotCaptureFinished(tab);
                    createOrUpdateLocalScreenshot(tab, webView, url, value, null);
                } else {
                    MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
                    if (screenshotCapturedMetrics != null) {
                        screenshotCapturedMetrics.imageMapCaptured = true;
                    }
                    onScreenshotCaptureFinished(tab);
                }
            }
        });
    }

    // This public form passes no URL, so the runnable reads webView.getUrl() when it runs on the
    // main thread.
    public void createOrUpdateLocalScreenshot(Tab tab, AmazonWebView webView,
                          String imageMapXMLString, Rect dimensions) {
        Runnable screenshotRunnable = createOrUpdateLocalScreenshotRunnable(
                                              tab, webView, imageMapXMLString, dimensions);
        // Posting keeps all access to the tab managers and the slot counter on the main thread.
        handler.post(screenshotRunnable);
    }

    private void createOrUpdateLocalScreenshot(Tab tab, AmazonWebView webView, String url,
                          String imageMapXMLString, Rect dimensions) {
        Runnable screenshotRunnable = createOrUpdateLocalScreenshotRunnable(
                                              tab, webView, url, imageMapXMLString, dimensions);
        handler.post(screenshotRunnable);
    }

    private Runnable createOrUpdateLocalScreenshotRunnable(final Tab tab,
            final AmazonWebView webView, final String imageMapXMLString,
            final Rect dimensions) {
        // Delegates with a null URL, which makes the runnable read the URL at run time.
        return createOrUpdateLocalScreenshotRunnable(tab, webView, null, imageMapXMLString, dimensions);
    }

    private Runnable createOrUpdateLocalScreenshotRunnable(final Tab tab,
            final AmazonWebView webView, final String capturedUrl,
            final String imageMapXMLString, final Rect dimensions) {
        return new Runnable() {
            @Override
            public void run() {
                // The URL is the one read when the capture started. Only when none was given is
                // it read when the runnable runs on the main thread.
                String url = (capturedUrl != null) ? capturedUrl : webView.getUrl();
                String fileNamePrefix = LocalScreenshotManager
                        .generateScreenshotFileNamePrefix(tab, url);

                LocalScreenshotTabManager screenshotTabManager;
                // The tab's first screenshot creates its manager, keyed by tab id.
                if (screenshotTabManagers.containsKey(tab.getId())) {
                    screenshotTabManager = screenshotTabManagers
                            .get(tab.getId());
                } else {
                    // First screenshot for the tab
                    screenshotTabManager = new LocalScreenshotTabManager(
                            tab.getId());
                    screenshotTabManagers
                            .put(tab.getId(), screenshotTabManager);
                }

                LocalScreenshot localScreenshot = screenshotTabManager
                        .getScreenshot(fileNamePrefix);
                // A new record copies the view size and scale factors from the webview as they are
                // when the runnable runs, not when capture started.
                if (localScreenshot == null) {
                    localScreenshot = new LocalScreenshot(screenshotFolder
                            .getAbsolutePath(), fileNamePrefix,
                            url, metricsCollector);
                    localScreenshot
                            .setDeviceViewWidth(webView.getWidth());
                    localScreenshot.setDeviceViewHeight(webView.getHeight());
                    localScreenshot.setScreenshotScaleFactor(webView.getContentScale());
                    localScreenshot.setDeviceScaleFactor(webView.getDeviceScaleFactor());
                    localScreenshot.setMinPageScaleFactor(webView.getMinPageScaleFactor());
                    // The slot is taken before the new screenshot is added, so the eviction in
                    // obtainSlot can never pick this record.
                    obtainSlot();
                    screenshotTabManager.addScreenshot(localScreenshot);
                }

                if (imageMapXMLString != null) {
                    // A runnable carries either an image map or dimensions, and the image map
                    // branch wins. Example: device scale 2 times content scale 1.5 gives a scaling
                    // factor of 3.
                    float scalingFactor = webView.getDeviceScaleFactor() * webView.getContentScale();
                    localScreenshot.setScalingFactor(scalingFactor);
                    localScreenshotOperator.writeImageMap(localScreenshot,
                            imageMapXMLString);
                } else if (dimensions != null && !dimensions.isEmpty()) {
                    // Null or empty dimensions change nothing beyond creating the record.
                    localScreenshot.onWriteJpgToDiskCompleted(dimensions);
                }
            }
        };
    }

    /**
     * Check if currently have available slot. If doesn't, delete the oldest
     * screenshot.
     */
    @VisibleForTesting
    void obtainSlot() {
        // While slots remain, one is consumed. At zero, the counter stays at zero and the single
        // oldest screenshot across all tabs, by lowest last modification time, is deleted to make
        // room. For example, with tab A's oldest at time 5 and tab B's at 3, B's is removed. If no
        // tab has any screenshot, nothing is deleted.
        if (currentAvailableSlots > 0) {
            currentAvailableSlots--;
        } else {
            LocalScreenshotTabManager oldestLocalScreenshotTabManager = null;
            // Long.MAX_VALUE ensures the first screenshot found becomes the candidate; on equal
            // times the one found first stays.
            long oldestScreenshotTime = Long.MAX_VALUE;
            LocalScreenshot oldestLocalScreenshot = null;

            for (LocalScreenshotTabManager tabManager : screenshotTabManagers.values()) {
                LocalScreenshot curOldestScreenshot = tabManager.getOldestScreenshot();
                if (curOldestScreenshot != null) {
                    if (curOldestScreenshot.getLastModificationTime() < oldestScreenshotTime) {
                        oldestLocalScreenshot = curOldestScreenshot;
                        oldestScreenshotTime = curOldestScreenshot.getLastModificationTime();
                        oldestLocalScreenshotTabManager = tabManager;
                    }
                }
            }

            if (oldestLocalScreenshotTabManager != null) {
                String filePrefix = oldestLocalScreenshot.getScreenshotFileNamePrefix();
                oldestLocalScreenshotTabManager.deleteScreenshot(filePrefix);
            }
        }
    }

    /**
     * @param LocalScreenshot
     *            screenshot
     * @return true if the screenshot is expired. false otherwise.
     */
    public boolean isScreenshotExpired(LocalScreenshot screenshot) {
        // Uses nanoseconds from the shared SystemClock, so getLastModificationTime is compared on
        // that same scale.
        long currentTimeNano = SystemClock.INSTANCE.getCurrentTimeNanos();
        // A 30-minute TTL becomes 1,800,000,000,000 ns; a screenshot expires only when its age is
        // strictly greater.
        long screenshotTTL = TimeUnit.NANOSECONDS.convert(
                localScreenshotConfig.getScreenshotTTLMinutes(),
                TimeUnit.MINUTES);
        return (currentTimeNano - screenshot.getLastModificationTime() > screenshotTTL);
    }

    /**
     * @param File
     *            file to check expiry.
     * @return true if the file is expired. false otherwise.
     */
    public boolean isFileExpired(File file) {
        // File times are epoch milliseconds, so the same TTL is converted to milliseconds; 30
        // minutes gives 1,800,000 ms.
        long currentTimeNano = System.currentTimeMillis();
        long screenshotTTL = TimeUnit.MILLISECONDS.convert(
                localScreenshotConfig.getScreenshotTTLMinutes(),
                TimeUnit.MINUTES);
        return (currentTimeNano - file.lastModified() > screenshotTTL);
    }

    /**
     * Generates a unique filename prefix for the given tab and URL.
     */
    @VisibleForTesting
    static String generateScreenshotFileNamePrefix(final Tab tab, final String url) {
        // The prefix is "/" + url hashCode + "_" + tab id + "_" + orientation. For example, hash
        // -42, tab 7 and orientation 1 give "/-42_7_1". A null tab omits the suffix. URLs with
        // equal hash codes share a prefix.
        String screenshotFilePathUrl;
        // On error pages, (Including the load webpage failure and playing YouTube videos error page),
        // tab.getUrl() might be null. However, the url passed in might not be null (pushedUrl is passed
        // in with historyItem.getUrl() which might not be null). where we use this function to delete the
        // screenshots from history item in deleteScreenshotsNotInHistoryList() could be derailed.
        String suffix = (tab == null) ? "" : "_" + tab.getId() + "_" + tab.getOrientation();
        if (url != null) {
            screenshotFilePathUrl = "/" + url.hashCode() + suffix;
        } else if (tab != null && tab.getUrl() != null) {
            screenshotFilePathUrl = "/" + tab.getUrl().hashCode() + suffix;
        } else {
            // Every capture with neither URL shares this one name, with no tab suffix.
            screenshotFilePathUrl = "/empty_screenshot";
        }
        return screenshotFilePathUrl;
    }

    public static File getScreenshotFilePath() {
        // Null until the folder is assigned.
        return screenshotFolder;
    }

    // Only the first start for a tab creates a record and logs the start; later starts for an open
    // record do nothing.
    public void onScreenshotCaptureStarted(Tab tab, String url) {
        MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
        if (screenshotCapturedMetrics == null) {
            screenshotCapturedMetrics = new MetricsRecord();
            screenshotCapturedMetrics.metrics = metricsCollector.createNewMetricsInstance();
            screenshotCapturedMetricsMap.put(tab, screenshotCapturedMetrics);
            metricsCollector.onScreenshotCaptureStarted(screenshotCapturedMetrics.metrics.newMetrics(), url);
        }
    }

    public void onScreenshotCaptureFinished(Tab tab) {
        MetricsRecord screenshotCapturedMetrics = screenshotCapturedMetricsMap.get(tab);
        // Called after each part arrives; until isRecordComplete is true this is a no-op, and the
        // metrics are closed and the entry removed only once.
        if (screenshotCapturedMetrics != null && screenshotCapturedMetrics.isRecordComplete()) {
            metricsCollector.onScreenshotCaptureFinished(screenshotCapturedMetrics.metrics.newMetrics());
            screenshotCapturedMetrics.metrics.close();
            screenshotCapturedMetricsMap.remove(tab);
        }
    }

    @VisibleForTesting
    HashMap<Long, LocalScreenshotTabManager> getScreenshotTabManagers() {
        // Returns the live map, so changes made through it affect the manager.
        return screenshotTabManagers;
    }

    @VisibleForTesting
    int getCurrentAvailableSlots() {
        return currentAvailableSlots;
    }

    @VisibleForTesting
    void setCurrentAvailableSlot(int slot) {
        // Overwrites the budget directly, bypassing obtainSlot and the delete counts.
        currentAvailableSlots = slot;
    }

    @VisibleForTesting
    void setMetricsCollector(LocalScreenshotMetricsCollector collector) {
        metricsCollector = collector;
    }

    @VisibleForTesting
    void setLocalScreenshotOperator(LocalScreenshotOperator operator) {
        localScreenshotOperator = operator;
    }

    /**
     * Create folder to store screenshots, we should only run this function
     * once when starting application.
     */
    private static Runnable createScreenshotFolderRunnable(final String applicationPath) {
        // Runs on AsyncTask's serial executor, off the caller's thread.
        return new Runnable() {
            @Override
            public final void run() {
                // The folder field is assigned even when creation then fails.
                screenshotFolder = new File(applicationPath + "/screenshots");
                if (!screenshotFolder.exists()) {
                    boolean success = screenshotFolder.mkdir();
                    // On failure the metric is recorded, acceleration is turned off and the method
                    // returns, leaving the operator field unset.
                    if (!success) {
                        metricsCollector.recordScreenshotFolderCreationFailed();
                        LOG.error("Failed to create screenshot folder");
                        localScreenshotConfig
                                .turnOffLocalScreenshotAcceleration(true);
                        return;
                    }
                } else {
                    //Directory exists, forcefully make it have the read and write access
                    boolean isFolderReadSet = screenshotFolder.setReadable(true, true);
                    boolean isFolderWriteSet = screenshotFolder.setWritable(true, true);
                    LOG.debug("Setting screenshots directory read and write permissions to : " + isFolderReadSet + " " + isFolderWriteSet + " respectively");
                }

                // The operator is initialized with the folder path and then cached, before
                // acceleration is enabled at the end, so acceleration never starts without an
                // operator.
                LocalScreenshotOperator.initialize(metricsCollector, screenshotFolder.getAbsolutePath());
                localScreenshotOperator = LocalScreenshotOperator.getInstance();

                // Folder is ready, so local screenshot acceleration may be used
                localScreenshotConfig
                .turnOffLocalScreenshotAcceleration(false);
            }
        };
    }
}
