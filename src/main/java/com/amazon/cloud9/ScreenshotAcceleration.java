package com.amazon.cloud9;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.AllCookiesClearedEvent;
import com.amazon.cloud9.event.BrowserFirstPaintEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.history.AllHistoryClearedEvent;
import com.amazon.cloud9.localscreenshot.ImageMapParser;
import com.amazon.cloud9.localscreenshot.LocalScreenshot;
import com.amazon.cloud9.localscreenshot.LocalScreenshotAccelerationType;
import com.amazon.cloud9.localscreenshot.LocalScreenshotConfig;
import com.amazon.cloud9.localscreenshot.LocalScreenshotDisplayEvent;
import com.amazon.cloud9.localscreenshot.LocalScreenshotLoadNewUrlEvent;
import com.amazon.cloud9.localscreenshot.LocalScreenshotManager;
import com.amazon.cloud9.localscreenshot.LocalScreenshotOperator;
import com.amazon.cloud9.metrics.LocalScreenshotMetricsCollector;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.base.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to encapsulate the screenshot acceleration functionality.
 */
class ScreenshotAcceleration {
    /**
     * Shared by all instances; used only for image map read errors and failed screenshot lookups.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ScreenshotAcceleration.class);
    /**
     * 300 ms rapid tap window will be set for the back or forward button tap.
     */
    private static final long BACK_OR_FORWARD_RAPID_TAP_WINDOW_NANOS = 300000000L;
    /**
     * The event manager used to manage the event of the webview window.
     */
    private EventManager eventManager;

    /**
     * The tab this screenshot acceleration belongs to.
     */
    private Tab tab;
    private Activity context;
    /**
     * A single listener instance is created here so that the same object is the one registered in
     * onAttach.
     */
    private final EventListener listener = new ScreenshotAccelerationEventListener();
    // Local screenshot feature related instances
    private final LocalScreenshotMetricsCollector screenshotMetricsCollector;
    private final LocalScreenshotManager screenshotManager;
    private final LocalScreenshotConfig screenshotConfig;
    private final LocalScreenshotOperator screenshotOperator;

    // Local screenshot state related variables
    private boolean screenshotDisplaying = false;
    /**
     * Empty while no screenshot is shown. Set only when displayLocalScreenshot succeeds, and
     * compared against page URLs to decide dismissal and immersion mode.
     */
    private String currentScreenshotUrl = "";
    private boolean browserFirstPaintFired = false;
    private boolean pageFinishedEventFired = false;
    private boolean screenshotLinkClicked = false;
    /**
     * URL of the last captured page, or empty when no capture is pending. Set on page finish and
     * consumed by updateUserPositionOnScreenshot on the next page start.
     */
    private String sourceUrl = "";
    /**
     * Fast back or forward navigation variables
     */
    private int currentHistoryListIndex;
    /**
     * Stays null until the first back or forward navigation with acceleration enabled. The rapid
     * tap check requires it to be non-null, and updateIndexGoingForward dereferences it.
     */
    private AmazonWebBackForwardList bufferHistoryList;
    /**
     * Indicate if currently in handler of back and forward button rapid tap.
     */
    private boolean rapidTapHandlerInitiated = false;

    /**
     * The metrics collector belongs to this instance, while the manager, config and operator are
     * process-wide singletons shared across tabs.
     */
    ScreenshotAcceleration(Tab tab, Activity context, MetricsFactory metricsFactory) {
        this.tab = tab;
        this.context = context;
        this.screenshotMetricsCollector = new LocalScreenshotMetricsCollector(metricsFactory);
        this.screenshotManager = LocalScreenshotManager.getInstance();
        this.screenshotConfig = LocalScreenshotConfig.getInstance();
        this.screenshotOperator = LocalScreenshotOperator.getInstance();
    }

    /**
     * Registers the event listener with the given EventManager.
     *
     * @param eventManager The EventManager for this {@link android.app.Activity} window.
     */
    void onAttach(final EventManager eventManager) {
        // Must be called before displayLocalScreenshot, which posts on the stored eventManager.
        eventManager.register(listener);
        this.eventManager = eventManager;
    }

    /**
     * Method to update user's position as the screenshot goes away.
     */
    void updateUserPositionOnScreenshot() {
        // The viewport is read now, at page start, so it is the position on the page being left.
        AmazonWebView webView = tab.getCurrentWebView();
        Rect webViewRect = webView.getContentViewportRect();
        //Important Note - All the viewport related calculation will be done with scaledown a scaleup factor of the Screenshof of it's width and height
        // If user won't scroll much after taking the screenshot of any webpage, in that case the difference between the current top X,Y position and screenshot web view top X,Y position would be very small
        // We don't want user to see that small difference user needs to see something different so there we are getting the zoomLevel wrt to min zoom level calculation so that screenshot can be scaledown in that ratio
        assert webView.getMinPageScaleFactor() != 0;
        // Zoom relative to the minimum scale. With content scale 2.0 and minimum scale 0.5 the
        // level is 4.0, so a viewport left edge of 400 is stored as 100.
        float zoomLevel = webView.getContentScale()/webView.getMinPageScaleFactor();
        assert zoomLevel != 0;
        // Update user position on screenshot
        if (!sourceUrl.isEmpty()){
            // Looks up the screenshot captured on the last page finish, not the current URL.
            LocalScreenshot screenshot = screenshotManager.getScreenshot(tab, sourceUrl);
            // Record event only if screenshot is valid
            if (screenshot != null && screenshot.isScreenshotAvailableOnDisk() && !screenshotManager.isScreenshotExpired(screenshot)) {
                // Update screenshot with current viewport and zoom level
                screenshot.updateUserPosition(new Rect((int)(webViewRect.left/zoomLevel),(int)(webViewRect.top/zoomLevel),(int)(webViewRect.right/zoomLevel),(int)(webViewRect.bottom/zoomLevel)), zoomLevel);
            }
            // Cleared even when the screenshot was missing or expired, so each capture gets at
            // most one position update.
            sourceUrl = "";
        }
    }

    /**
     * Method to display local screenshot and update displayUrl
     * @param displayUrl url to display
     * @param actualUrlChanged flag indicating if actual page need to be navigated to this url when screenshot already displayed
     * @param restoredAccelerationType acceleration type from restored launch intent
     * @return boolean that is true if screenshot is displayed
     */
    boolean displayLocalScreenshot(String displayUrl, boolean actualUrlChanged, LocalScreenshotAccelerationType restoredAccelerationType) {
        /* Locally stored screenshots won't be loaded for secure URLs.
           return false If displayUrl is null or is a secure URL */
        if (Strings.isNullOrEmpty(displayUrl) || Urls.isSecureUrl(displayUrl)) {
            // Returns without touching display state, so any screenshot already shown stays marked
            // as displayed.
            return false;
        }
        // May be null; readImageMapFromDisk accepts null and does nothing.
        LocalScreenshot screenshot = screenshotManager.getScreenshot(tab, displayUrl);
        // read image map from disk if not available in object
        readImageMapFromDisk(screenshot);
        // Show screenshot only if it is available and not expired
        if (screenshot != null && screenshot.isScreenshotAvailable() && !screenshotManager.isScreenshotExpired(screenshot)) {
            // set eventManager to screenshot used to post ScreenshotLoadNewUrlEvent along with it
            screenshot.setEventManager(eventManager);
            // screenshotDisplaying and currentScreenshotUrl are both set on this path only, and
            // the page finish handler needs both to dismiss the screenshot.
            screenshot.onScreenshotRetrievalStarted(displayUrl, restoredAccelerationType);
            screenshotDisplaying = true;
            tab.setAndNotifyDisplayUrl(displayUrl);
            // post event to display screenshot from cache
            eventManager.post(new LocalScreenshotDisplayEvent(screenshot, false, false));
            currentScreenshotUrl = displayUrl;
            return true;
        } else {
            // Recorded for every miss. The expired metric is added only when the screenshot exists
            // and is available but past expiry.
            screenshotMetricsCollector.recordScreenshotNotDisplayed(displayUrl);
            if (screenshot != null && screenshot.isScreenshotAvailable() && screenshotManager.isScreenshotExpired(screenshot)) {
                screenshotMetricsCollector.recordScreenshotExpired(displayUrl);
            }
            // Only the URL is cleared here; screenshotDisplaying keeps its previous value.
            currentScreenshotUrl = "";
            return false;
        }
    }

    /**
     * Call this method when user hits back button or forward button
     * @param webView, the web view
     * @param navigation, the navigation type
     */
    void handleBackOrForwardNavigation(AmazonWebView webView, LocalScreenshotAccelerationType navigation) {
        // The history list is copied once per tap and buffered, so rapid taps step through this
        // snapshot instead of the live list.
        if (screenshotConfig.isBackOrForwardAccelerationEnabled()) {
            AmazonWebBackForwardList list = webView.copyBackForwardList();
            bufferHistoryList = list;
            // Back targets the previous entry, e.g. current index 3 gives 2, and then tries to
            // show that entry's screenshot.
            if (LocalScreenshotAccelerationType.BACK.equals(navigation)) {
                currentHistoryListIndex = list.getCurrentIndex() - 1;
            } else if (LocalScreenshotAccelerationType.FORWARD.equals(navigation)) {
                currentHistoryListIndex = list.getCurrentIndex() + 1;
                // Forward shows the next entry's screenshot, as back shows the previous one's.
            }

            // Can be null; the navigation then goes ahead without a screenshot.
            AmazonWebHistoryItem item = list.getItemAtIndex(currentHistoryListIndex);
            boolean isAccelerated = false;
            if (item != null) {
                isAccelerated =
                        displayLocalScreenshot(
                                item.getUrl(),
                                false,
                                navigation);
            }
            // The scroll position is cleared only when a screenshot was actually shown.
            if (isAccelerated) {
                // Clear the scroll position when any back forward navigation happens
                webView.clearScrollPositionAtNavigationEntry(currentHistoryListIndex);
            }
        }
    }

    /**
     * Method to check if the back or forward button has been rapidly tapped.
     * @param lastBackOrForwardButtonTapTimeNanos the nano time when last tap happens
     * @return boolean that indicates if the tap is rapid
     */
    boolean isBackOrForwardButtonRapidlyTapped(long lastBackOrForwardButtonTapTimeNanos){
        // Rapid means strictly under 300 ms since the last tap and a buffered list exists. For
        // example, a tap 250 ms after the last one is rapid, but one 300 ms after is not.
        return SystemClock.INSTANCE.getCurrentTimeNanos() - lastBackOrForwardButtonTapTimeNanos < BACK_OR_FORWARD_RAPID_TAP_WINDOW_NANOS && null != bufferHistoryList;
    }

    /**
     * Method to get if currently in handler of back and forward button rapid tap.
     * @return boolean that indicates if is in the rapid tap handler
     */
    boolean isRapidTapHandlerInitiated() {
        return rapidTapHandlerInitiated;
    }

    /**
     * Method to set if currently in handler of back and forward button rapid tap.
     * @param isRapidTapHandlerInitiated boolean that indicates if is in the rapid tap handler
     */
    void setRapidTapHandlerInitiated(boolean isRapidTapHandlerInitiated) {
        rapidTapHandlerInitiated = isRapidTapHandlerInitiated;
    }

    /**
     * Method to check if user is clicking back or forward rapidly.
     * @param lastBackOrForwardButtonTapTimeNanos time stamp of the last back or forward button tap
     * @return boolean that indicates if fast back or forward
     */
    boolean isFastBackOrForward(long lastBackOrForwardButtonTapTimeNanos){
        // The config check comes first, so the clock is not read when acceleration is disabled.
        return screenshotConfig.isBackOrForwardAccelerationEnabled()
                && isBackOrForwardButtonRapidlyTapped(lastBackOrForwardButtonTapTimeNanos);
    }

    /**
     * Method to update current history list index for rapid back navigation.
     * @return index for last item before last back, -1 if not available
     */
    int updateIndexGoingBack() {
        // Never goes below 0. At the first entry it returns -1 and leaves the index unchanged.
        if (currentHistoryListIndex > 0) {
            currentHistoryListIndex --;
            return currentHistoryListIndex;
        }
        return -1;
    }

    /**
     * Method to update current history list index for rapid forward navigation.
     * @return index for last item before last forward, -1 if not available
     */
    int updateIndexGoingForward() {
        // Requires bufferHistoryList to be set. With size 5, index 3 becomes 4; index 4 returns -1
        // and stays put.
        if (currentHistoryListIndex < bufferHistoryList.getSize() - 1) {
            currentHistoryListIndex ++;
            return currentHistoryListIndex;
        }
        return -1;
    }

    /**
     * Method to get current history list index
     * @return current history list index
     */
    int getCurrentHistoryListIndex() {
        return currentHistoryListIndex;
    }

    /**
     * Method to get buffer history list
     * @return buffer history list
     */
    AmazonWebBackForwardList getBufferHistoryList() {
        return bufferHistoryList;
    }

        /**
     * Method to read image map from disk
     * @param screenshot local screenshot for the image map
     */
    private void readImageMapFromDisk(LocalScreenshot screenshot) {
        // Image map is not read if screenshot is not available or no image map is on disk
        if (screenshot == null || !screenshot.isImageMapAvailableOnDisk()) {
            return;
        }
        String imageMapDataString = screenshotOperator.readImageMap(screenshot);
        // skip parsing for empty string
        if (Strings.isNullOrEmpty(imageMapDataString)) {
            // The screenshot is left without image map data.
            LOG.error("Image map read from disk is empty for {}", screenshot.getImageMapFileName());
        } else {
            ImageMapParser imageMapParser = new ImageMapParser(imageMapDataString, screenshot.getScalingFactor());
            // parser can return empty based upon the image map json and if parsing fails.
            if (imageMapParser.getImageMapData().size() > 0) {
                // An empty parse result leaves the screenshot's image map untouched.
                screenshot.addImageMapData(imageMapParser.getImageMapData());
            }
        }
    }

    /**
     * Disallow Immersion Mode if local screenshot is displayed and if page url does NOT match with its displaying screenshot
     *
     */
    public boolean shouldAllowImmersionMode(String currentUrl) {
        // Allowed unless a screenshot is shown for a different URL. A null currentUrl is
        // disallowed while a screenshot is displaying.
        boolean allowImmersionMode = !(screenshotDisplaying && !(currentScreenshotUrl.equals(currentUrl)));

        return allowImmersionMode;
    }

    /**
     * Inner class implementing the local screenshot related events listener interface
     * This class listens to every event that is handled by LocalScreenshot Manager to manipulate the screenshot accordingly
     */
    private final class ScreenshotAccelerationEventListener implements
            AllCookiesClearedEvent.Listener,
            BrowserFirstPaintEvent.Listener,
            MainFrameRequestedEvent.Listener,
            PageFinishedEvent.Listener,
            PageStartedEvent.Listener,
            AllHistoryClearedEvent.Listener,
            LocalScreenshotLoadNewUrlEvent.Listener{

        /**
         * A tap on a screenshot link opens the URL through a new intent instead of loading it in
         * this tab.
         */
        public final void handle(LocalScreenshotLoadNewUrlEvent event) {
            // Checking if the local screenshot feature is enabled or not
            if (screenshotConfig.isLocalScreenshotAccelerationEnabled()){
                String displayLink = event.getUrl();
                if (displayLink != null) {
                    LocalScreenshot screenshot = event.getScreenshot();
                    // Without a screenshot, a 0,0,1,1 viewport and zoom 1.0 are recorded so the
                    // metric is still emitted.
                    Rect viewport = (screenshot == null) ? new Rect(0,0,1,1) : screenshot.getNavigatedAwayViewport();
                    float zoomLevel = (screenshot == null) ? 1.0f : screenshot.getNavigatedAwayZoomLevel();
                    screenshotMetricsCollector.recordScreenshotLinkClick(displayLink, viewport.left, viewport.top, zoomLevel);
                    // Marks the screenshot as left by a link click. The page start handler then
                    // dismisses it, and the page finish handler skips it.
                    screenshotLinkClicked = true;
                    //Launching the new corresponding tab in the browser
                    Intent screenshotIntent = BrowserIntent.open(context, displayLink)
                            .setNavigationRequestType(NavigationRequestType.LINK_CLICK);
                    context.startActivity(screenshotIntent);
                } else {
                    LOG.error("Null url received in the LocalScreenshotLoadNewUrlEvent");
                }
            }
        }

        public final void handle(PageFinishedEvent event) {
            // Checking if the local screenshot feature is enabled for the corresponding url or not
            String pageFinishedUrl = event.getUrl();
            // Capture needs both page finish and first paint, which arrive in either order. Each
            // handler checks the other's flag and then sets its own, so the later of the two
            // captures.
            if (screenshotConfig.isLocalScreenshotAccelerationEnabledForUrl(pageFinishedUrl)){
                // Apply scaleThreshold to check if need to generate screenshot
                AmazonWebView amazonWebView = tab.getCurrentWebView();
                // The zero check short-circuits the division. Content scale 1.5 over minimum 0.5
                // gives 3.0, which passes only if the threshold is at least 3.0.
                boolean isScaleThresholdValid = amazonWebView.getMinPageScaleFactor() != 0 &&
                        ((amazonWebView.getContentScale() / amazonWebView.getMinPageScaleFactor()) <= screenshotConfig.getScreenshotScaleThreshold());

                // 1. The secure url should not be taken for screenshot and secondly the screenshot will be taken only when the browser first paint fired.
                // 2. Both the screenshot and browser first paint should not be fired at the same time. Since this condition avoids creating unnecessary screenshot.
                // 3. The cases where less js rendering happens but still a category browsing happen - In this case
                //    there is a huge change in the ContentScale which is used to calculate ViewPortBounds and also change in
                //    the system-wide density (which can shrink the ContentScale . In Such cases the screenshot should happen when the scale is less than the defined threshold
                if (!Urls.isSecureUrl(pageFinishedUrl) && browserFirstPaintFired && !screenshotDisplaying && isScaleThresholdValid) {
                    screenshotManager.captureScreenshot(tab);
                    // Expired screenshots are pruned after every capture.
                    screenshotManager.deleteExpiredScreenshots();
                    // Only this path records sourceUrl; a capture triggered by first paint does
                    // not.
                    sourceUrl = pageFinishedUrl;
                }

                // Hide the Screenshot View which is fired on corresponding page finished event
                if (screenshotDisplaying && !screenshotLinkClicked && currentScreenshotUrl.equals(pageFinishedUrl)) {
                    // Post event to dismiss local screenshot
                    eventManager.post(new LocalScreenshotDisplayEvent(null, true, true));
                    // Dismissed only when the finished page is the one the screenshot stands for
                    // and no link on it was clicked.
                    screenshotDisplaying = false;
                    currentScreenshotUrl = "";
                }
                // Set after the capture check so a later first paint sees it and captures.
                pageFinishedEventFired = true;
            }
        }

        public final void handle(BrowserFirstPaintEvent event) {
            // Checking if the local screenshot feature is enabled for the corresponding url or not
            String url = event.getWebView().getUrl();
            if (screenshotConfig.isLocalScreenshotAccelerationEnabledForUrl(url)){
                // Apply scaleThreshold to check if need to generate screenshot
                AmazonWebView amazonWebView = tab.getCurrentWebView();
                // Same threshold rule as on page finish; a zero minimum scale means no capture.
                boolean isScaleThresholdValid = amazonWebView.getMinPageScaleFactor() != 0
                        ? amazonWebView.getContentScale() / amazonWebView.getMinPageScaleFactor() <= screenshotConfig.getScreenshotScaleThreshold()
                        : false;

                // 1. The screenshot should not be taken only when there is a page finished request.
                //    Screenshot is to generated when the maximum contents of the page is generated i.e the browser first paint and
                //    since this both of the events come in random order arrived boolean flag have been used to keep the track of the events fired.
                // 2. Secondly if the secure url comes than the screenshot should not be generated.
                // 3. Both the screenshot and browser first paint should not be fired at the same time. Since this condition avoids creating unnecessary screenshot.
                // 4. The cases where less js rendering happens but still a category browsing happen - In this case
                //    there is a huge change in the ContentScale which is used to calculate ViewPortBounds and also change in
                //    the system-wide density (which can shrink the ContentScale . In Such cases the screenshot should happen when the scale is less than the defined threshold
                if (pageFinishedEventFired && !Urls.isSecureUrl(url) && !screenshotDisplaying && isScaleThresholdValid) {
                    screenshotManager.captureScreenshot(tab);
                    screenshotManager.deleteExpiredScreenshots();
                }
                // Set after the capture check so a later page finish sees it and captures.
                browserFirstPaintFired = true;
            }
        }

        public final void handle(PageStartedEvent event) {
            // Reset booleans which will be used for screenshot capture
            browserFirstPaintFired = false;
            // Both flags reset on every page start, so a new load captures only after its own
            // finish and first paint.
            pageFinishedEventFired = false;
            // Runs before the dismissal below so the position is taken on the page being left.
            updateUserPositionOnScreenshot();
            // Hide the Screenshot View which is fired on corresponding page started event
            if (screenshotDisplaying && screenshotLinkClicked) {
                // Post event to dismiss local screenshot
                eventManager.post(new LocalScreenshotDisplayEvent(null, true, false));
                // Screenshots left through a link click are dismissed at the next page start
                // instead of on page finish.
                screenshotDisplaying = false;
                screenshotLinkClicked = false;
            }
        }

        public final void handle(AllCookiesClearedEvent event) {
            // Deleting all the screenshots as per user request
            if (screenshotConfig.isLocalScreenshotAccelerationEnabled()) {
                // Deletion depends only on the global switch, not the per-URL setting.
                screenshotManager.deleteAllScreenshots();
            }
        }

        public final void handle(AllHistoryClearedEvent event) {
            // Deleting all the screenshots as per user request
            if (screenshotConfig.isLocalScreenshotAccelerationEnabled()) {
                screenshotManager.deleteAllScreenshots();
            }
        }

        public final void handle(MainFrameRequestedEvent event) {
            // Record the displaying metrics of the screenshot shown for the requested page
            if (screenshotConfig.isLocalScreenshotAccelerationEnabled() && screenshotDisplaying) {
                // Looked up by the requested page URL and then compared again, so metrics are
                // closed only for a matching screenshot.
                LocalScreenshot displayingScreenshot = screenshotManager.getScreenshot(tab, event.getPageUrl());
                if ((displayingScreenshot != null) && (displayingScreenshot.getUrl() != null) && (event.getPageUrl() != null) && displayingScreenshot.getUrl().equals(event.getPageUrl())) {
                    Metrics screenshotDisplayingMetrics = displayingScreenshot.getScreenshotDisplayedMetrics();
                    if (screenshotDisplayingMetrics == null) {
                        LOG.error("screenshotDisplayingMetrics object is not available");
                    } else {
                        screenshotDisplayingMetrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), tab.getPageLoadId());
                        // Closed right after the page load id is attached.
                        screenshotDisplayingMetrics.close();
                    }
                } else {
                    LOG.error("Could not find screenshot displayed.");
                }
            }
        }
    }
}
