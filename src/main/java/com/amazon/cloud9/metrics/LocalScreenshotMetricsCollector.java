/*
 * Records metrics for local screenshot acceleration: screenshot capture and display lifecycles,
 * disk read and delete failures, folder creation failures, and user clicks, hides and first
 * interactions. Nearly every record carries the operation property and the page URL, and the
 * lifecycle methods close the Metrics they are given. Capture and display timing rely on instance
 * state: a start method stores a nanosecond timestamp, and the later captured or finished methods
 * subtract it. The start call must come first for each lifecycle. The one-shot record methods
 * create their own Metrics from the factory and close it themselves.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.localscreenshot.LocalScreenshotAccelerationType;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

@NonnullByDefault
public class LocalScreenshotMetricsCollector {

    public static final String SCREENSHOT_CAPTURE_REQUESTED = "ScreenshotCaptureRequested";

    public static final String IMAGE_MAP_CAPTURE_REQUESTED = "ImageMapCaptureRequested";

    public static final String IMAGE_MAP_CAPTURED = "ImageMapCaptured";

    public static final String SCREENSHOT_CAPTURED = "ScreenshotCaptured";

    public static final String TIME_TO_CAPTURE_IMAGE_MAP = "TimeToCaptureImageMap";

    public static final String TIME_TO_CAPTURE_SCREENSHOT = "TimeToCaptureScreenshot";

    public static final String SCREENSHOT_NOT_DISPLAYED = "ScreenshotNotDisplayed";

    public static final String SCREENSHOT_DISK_HIT = "ScreenshotDiskHit";

    public static final String SCREENSHOT_EXPIRED = "ScreenshotExpired";

    public static final String SCREENSHOT_READ_FROM_DISK_FAILED = "ScreenshotReadFromDiskFailed";

    public static final String IMAGE_MAP_READ_FROM_DISK_FAILED = "ImageMapReadFromDiskFailed";

    public static final String SCREENSHOT_STATE_UNAVAILABLE = "ScreenshotStateUnavailable";

    public static final String SCREENSHOT_NOT_DELETED = "ScreenshotNotDeleted";

    public static final String IMAGE_MAP_NOT_DELETED = "ImageMapNotDeleted";

    public static final String SCREENSHOT_LINK_CLICK = "ScreenshotLinkClick";

    public static final String SCREENSHOT_HIDDEN = "ScreenshotHidden";

    public static final String TIME_TO_FIRST_INTERACTION = "TimeToFirstInteraction";

    public static final String TIME_TO_DISPLAY_SCREENSHOT = "TimeToDisplayScreenshot";

    public static final String SCREENSHOT_FOLDER_CREATION_FAILED = "ScreenshotFolderCreationFailed";

    public static final String OPERATION = "LocalScreenshotAcceleration";

    public static final String USER_LEFT_POSITION = "UserLeftPosition";

    public static final String USER_TOP_POSITION = "UserTopPosition";

    public static final String USER_ZOOM_LEVEL = "UserZoomPosition";

    /**
     * Supplies the Metrics for the one-shot record methods and for createNewMetricsInstance.
     */
    private final MetricsFactory metricsFactory;

    /**
     * Set by onScreenshotCaptureStarted and read by both onImageMapCaptured and
     * onScreenshotCaptured; a second capture start overwrites the earlier value, so only one
     * capture is timed at a time.
     */
    private long screenshotCaptureStartTimeNanos;

    /**
     * Set by onScreenshotDisplayStarted and read by onScreenshotDisplayFinished; a second display
     * start overwrites it.
     */
    private long screenshotDisplayStartTimeNanos;

    public LocalScreenshotMetricsCollector(MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    public Metrics createNewMetricsInstance() {
        return metricsFactory.newMetrics();
    }

    public void onScreenshotDisplayStarted(Metrics metrics, String url, LocalScreenshotAccelerationType accelerationType) {
        screenshotDisplayStartTimeNanos = SystemClock.INSTANCE.getCurrentTimeNanos();
        recordOperationAndUrl(url, metrics);
        // Each acceleration type supplies its own counter name, so types are counted separately,
        // each with a disk-hit count beside it.
        metrics.addCount(accelerationType.getMetric(), 1, Unit.ONE);
        metrics.addCount(SCREENSHOT_DISK_HIT, 1, Unit.ONE);
        metrics.close();
    }

    public long onScreenshotDisplayFinished(Metrics metrics, int left, int top, float zoomLevel) {
        // Example: display started at 10,000,000 ns and finishes at 35,000,000 ns, so 25,000,000
        // ns is recorded.
        long elapsedTime = getElapsedTime(screenshotDisplayStartTimeNanos);
        metrics.addTime(TIME_TO_DISPLAY_SCREENSHOT, elapsedTime, MetricsConstants.NANOSECONDS);
        recordUserPosition(left, top, zoomLevel, metrics);
        // The end time is wall-clock milliseconds, not the SystemClock nanoseconds used for
        // durations.
        recordEndTime(metrics);
        metrics.close();
        // Returns the same nanosecond value that was recorded, so the caller can reuse it.
        return elapsedTime;
    }

    public void recordScreenshotExpired(String url) {
        recordScreenshotCounters(url, SCREENSHOT_EXPIRED);
    }

    public void recordScreenshotNotDisplayed(String url) {
        recordScreenshotCounters(url, SCREENSHOT_NOT_DISPLAYED);
    }

    public void onScreenshotCaptureStarted(Metrics metrics, String url) {
        screenshotCaptureStartTimeNanos = SystemClock.INSTANCE.getCurrentTimeNanos();

        recordOperationAndUrl(url, metrics);
        metrics.addCount(SCREENSHOT_CAPTURE_REQUESTED, 1, Unit.ONE);
        metrics.addCount(IMAGE_MAP_CAPTURE_REQUESTED, 1, Unit.ONE);
        metrics.close();
    }

    public void onImageMapCaptured(Metrics metrics) {
        metrics.addCount(IMAGE_MAP_CAPTURED, 1, Unit.ONE);
        // Both capture times are measured from the shared start, so each is the time since capture
        // began, not the length of its own step. For example, a start at 2,000,000 ns and an image
        // map at 5,000,000 ns gives 3,000,000 ns.
        metrics.addTime(TIME_TO_CAPTURE_IMAGE_MAP, getElapsedTime(screenshotCaptureStartTimeNanos),
                MetricsConstants.NANOSECONDS);
        metrics.close();
    }

    public void onScreenshotCaptured(Metrics metrics) {
        metrics.addCount(SCREENSHOT_CAPTURED, 1, Unit.ONE);
        metrics.addTime(TIME_TO_CAPTURE_SCREENSHOT, getElapsedTime(screenshotCaptureStartTimeNanos),
                MetricsConstants.NANOSECONDS);
        metrics.close();
    }

    public void onScreenshotCaptureFinished(Metrics metrics) {
        recordEndTime(metrics);
        metrics.close();
    }

    public void recordScreenshotDiskReadError(String url) {
        recordScreenshotCounters(url, SCREENSHOT_READ_FROM_DISK_FAILED);
    }

    public void recordImageMapDiskReadError(String url) {
        recordScreenshotCounters(url, IMAGE_MAP_READ_FROM_DISK_FAILED);
    }

    public void recordFetchWhenScreenshotStateIsUnavailable(String url) {
        recordScreenshotCounters(url, SCREENSHOT_STATE_UNAVAILABLE);
    }

    public void recordScreenshotFilesNotDeleted(String url, boolean isScreenshotDeleted, boolean isImageMapDeleted) {
        // If both files are deleted, no branch matches and nothing is recorded.
        if (!isScreenshotDeleted && !isImageMapDeleted) {
            // When both files remain, both counters go into a single record rather than two.
            recordScreenshotCounters(url, SCREENSHOT_NOT_DELETED, IMAGE_MAP_NOT_DELETED);
        } else if (!isScreenshotDeleted) {
            recordScreenshotCounters(url, SCREENSHOT_NOT_DELETED);
        } else if (!isImageMapDeleted) {
            recordScreenshotCounters(url, IMAGE_MAP_NOT_DELETED);
        }
    }

    public void recordScreenshotLinkClick(String url, int left, int top, float zoomLevel) {
        Metrics metrics = metricsFactory.newMetrics();
        recordOperationAndUrl(url, metrics);
        metrics.addCount(SCREENSHOT_LINK_CLICK, 1, Unit.ONE);
        recordUserPosition(left, top, zoomLevel, metrics);
        recordEndTime(metrics);
        metrics.close();
    }

    public void recordScreenshotHidden(String url, int left, int top, float zoomLevel) {
        Metrics metrics = metricsFactory.newMetrics();
        recordOperationAndUrl(url, metrics);
        metrics.addCount(SCREENSHOT_HIDDEN, 1, Unit.ONE);
        recordUserPosition(left, top, zoomLevel, metrics);
        recordEndTime(metrics);
        metrics.close();
    }

    /**
     * The caller supplies the duration already measured; it is recorded as nanoseconds without any
     * computation here.
     */
    public void recordTimeToFirstInteraction(String url, long timeToFirstInteraction) {
        Metrics metrics = metricsFactory.newMetrics();
        recordOperationAndUrl(url, metrics);
        metrics.addTime(TIME_TO_FIRST_INTERACTION, timeToFirstInteraction, MetricsConstants.NANOSECONDS);
        recordEndTime(metrics);
        metrics.close();
    }

    /*
     * There is no associated URL here.
     */
    public void recordScreenshotFolderCreationFailed() {
        Metrics metrics = metricsFactory.newMetrics();
        // Only the operation property and the counter are recorded, with no URL and no end time.
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), OPERATION);
        metrics.addCount(SCREENSHOT_FOLDER_CREATION_FAILED, 1, Unit.ONE);
        metrics.close();
    }

    private void recordOperationAndUrl(String url, Metrics metrics) {
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), OPERATION);
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
    }

    private void recordEndTime(Metrics metrics) {
        long end = System.currentTimeMillis();
        metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), end);
    }

    /**
     * Subtracts the stored start from the current SystemClock reading. If no start method has run,
     * the field is still 0 and the result is just the raw clock value.
     */
    private long getElapsedTime(long startTimeNanos) {
        return SystemClock.INSTANCE.getCurrentTimeNanos() - startTimeNanos;
    }

    private void recordUserPosition(int left, int top, float zoomLevel, Metrics metrics) {
        metrics.addCount(USER_LEFT_POSITION, left, Unit.ONE);
        metrics.addCount(USER_TOP_POSITION, top, Unit.ONE);
        // The float zoom level is recorded as a count value in unit ONE, next to the integer
        // offsets.
        metrics.addCount(USER_ZOOM_LEVEL, zoomLevel, Unit.ONE);
    }

    /**
     * All given counters go into one record with a value of 1 each. Called with no counters, it
     * still emits the operation, URL and end time.
     */
    private void recordScreenshotCounters(String url, String... counters) {
        Metrics metrics = metricsFactory.newMetrics();
        recordOperationAndUrl(url, metrics);
        for (String counter : counters) {
            metrics.addCount(counter, 1, Unit.ONE);
        }
        recordEndTime(metrics);
        metrics.close();
    }

}
