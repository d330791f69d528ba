/*
 * Tracks, for one tab, whether Reader Mode is not possible, possible or started, and reports each
 * change to the tab through onReaderModeStatusChanged. The manager registers as a tab observer,
 * and every content change replaces a WebContentsObserver. That observer's navigation and load
 * callbacks update the shared mReaderModeStatus and run an asynchronous distillability check for
 * http/https pages. They also force NOT_POSSIBLE during cloud browse loads until the load
 * finishes. The nested ReaderModeMetrics records detection results for normal pages and load times
 * for distilled pages, and emits them as ReaderMode metrics.
 */
package com.amazon.slate.readermode;

import android.text.TextUtils;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.browser.tab.SlateChromeTab;
import com.amazon.slate.jni.CloudBrowseWebContentsConfigurator;

import java.net.URI;
import java.net.URISyntaxException;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.dom_distiller.content.DistillablePageUtils;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

/**
 * Manages state that is needed for Reader Mode.
 */
public class SlateReaderModeManager extends EmptyTabObserver {

    /**
     * Reader mode is not possible.
     */
    public static final int NOT_POSSIBLE = 1;

    /**
     * Reader Mode is possible but not started.
     */
    public static final int POSSIBLE = 0;

    /**
     * Reader Mode is started.
     */
    public static final int STARTED = 2;

    /**
     * The {@link SlateChromeTab} which owns this manager.
     */
    private final SlateChromeTab mTab;

    /**
     * Starts at NOT_POSSIBLE (1) and is written by both the tab callbacks and the WebContents
     * observer callbacks.
     */
    private int mReaderModeStatus = NOT_POSSIBLE;
    /**
     * At most one observer exists at a time. It is destroyed and replaced on content change and
     * destroyed when the tab is destroyed.
     */
    private WebContentsObserver mWebContentsObserver;
    private String mReaderModePageUrl;
    /**
     * Set while the current main-frame document came from a cloud browse load, so that
     * didFinishLoad knows to re-run the normal criteria.
     */
    private boolean mIsCloudBrowsePageLoad;

    public SlateReaderModeManager(SlateChromeTab tab) {
        mTab = tab;
        // Registering here means onContentChanged, onShown and onDestroyed reach this manager for
        // the whole life of the tab.
        mTab.addObserver(this);

        mIsCloudBrowsePageLoad = false;
    }

    @Override
    public void onDestroyed(Tab tab) {
        // The observer is released so it stops receiving callbacks for WebContents that is going
        // away.
        if (mWebContentsObserver != null) {
            mWebContentsObserver.destroy();
            mWebContentsObserver = null;
        }
    }

    @Override
    public void onContentChanged(Tab tab) {
        // The old observer is destroyed first so callbacks for the previous WebContents cannot
        // change status after the swap.
        if (mWebContentsObserver != null) {
            mWebContentsObserver.destroy();
            mWebContentsObserver = null;
        }
        if (tab.getWebContents() != null) {
            mWebContentsObserver = createWebContentsObserver(tab.getWebContents());
            // A tab whose content is already a distilled page is marked STARTED at once, because
            // no provisional load event will arrive for it.
            if (DomDistillerUrlUtils.isDistilledPage(tab.getUrl().getSpec())) {
                mReaderModeStatus = STARTED;
                mReaderModePageUrl = tab.getUrl().getSpec();
                sendReaderModeStatusChangedNotification();
            }
        }
    }

    @Override
    public void onShown(Tab tab) {
        // Re-sends the current status when the tab becomes visible, which covers results that the
        // distillability callback skipped while the tab was hidden.
        sendReaderModeStatusChangedNotification();
    }

    private WebContentsObserver createWebContentsObserver(WebContents webContents) {
        return new WebContentsObserver(webContents) {

            /**
             * Reader mode metrics for the normal page.
             */
            private ReaderModeMetrics mNormalPageMetrics = new ReaderModeMetrics(false);

            /**
             * Reader mode metrics for the reader mode page.
             */
            private ReaderModeMetrics mReaderPageMetrics = new ReaderModeMetrics(true);

            /**
             * The start time of reader mode page loading.
             */
            private long mLoadTimeStart;

            private boolean isValidUrlForReaderMode(String url) {
                boolean validUriScheme = false;
                try {
                    URI uri = new URI(url);
                    if (TextUtils.equals("http", uri.getScheme())
                            || TextUtils.equals("https", uri.getScheme())
                            || DomDistillerUrlUtils.isDistilledPage(url)) {
                        validUriScheme = true;
                    }
                } catch (URISyntaxException e) {
                    // This leaves validUriScheme as false
                }
                return validUriScheme;
            }

            // The result arrives asynchronously, and the callback overwrites mReaderModeStatus
            // whenever it runs.
            private void updateStatusBasedOnReaderModeCriteria() {
                // Default to no changes
                if (mTab.getWebContents() == null || mTab.getContentViewCore() == null) return;

                // Wall-clock start of detection. For example, a start at 1000 ms and a callback at
                // 1250 ms give a DetectionTime of 250 ms.
                final long detectionStart = System.currentTimeMillis();
                DistillablePageUtils.isPageDistillable(mTab.getWebContents(),
                        mTab.getContentViewCore().getIsMobileOptimizedHint(),
                        new DistillablePageUtils.PageDistillableCallback() {
                    @Override
                    public void onIsPageDistillableResult(boolean isDistillable) {
                        if (isDistillable) {
                            mReaderModeStatus = POSSIBLE;
                        } else {
                            mReaderModeStatus = NOT_POSSIBLE;
                        }

                        final long detectionTime = System.currentTimeMillis() - detectionStart;
                        assert detectionTime >= 0;
                        // Normal-page metrics are emitted once per completed check and carry the
                        // URL set by the last provisional load.
                        mNormalPageMetrics.setDetectionTimeInMillis(detectionTime);
                        mNormalPageMetrics.setIsReadable(mReaderModeStatus == POSSIBLE);
                        mNormalPageMetrics.emit();

                        // Hidden tabs are not notified here; onShown sends the status later.
                        if (!mTab.isHidden()) sendReaderModeStatusChangedNotification();
                    }
                });
            }

            // While a distilled page is showing, the status stays STARTED and no check runs.
            private void maybeUpdateStatusBasedOnReaderModeCriteria() {
                // Only update status if we are not currently showing a distilled page.
                String tabUrl = mTab.getUrl().getSpec();
                if (!DomDistillerUrlUtils.isDistilledPage(tabUrl)) {
                    if (!isValidUrlForReaderMode(tabUrl)) {
                        mReaderModeStatus = NOT_POSSIBLE;
                        sendReaderModeStatusChangedNotification();
                    } else {
                        updateStatusBasedOnReaderModeCriteria();
                    }
                }
            }

            @Override
            public void didStartLoading(String url) {
                // Each new load clears the cloud browse flag, so a flag from the previous page
                // cannot carry over.
                mIsCloudBrowsePageLoad = false;
            }

            @Override
            public void documentLoadedInFrame(long frameId, boolean isMainFrame) {
                if (isMainFrame) {
                    // Cloud browse loads are forced to NOT_POSSIBLE without running the
                    // distillability check.
                    if (CloudBrowseWebContentsConfigurator.isCloudBrowsePageLoad(
                            mTab.getWebContents())) {
                        mIsCloudBrowsePageLoad = true;
                        // Disable RM for cloud browse page loads
                        mReaderModeStatus = NOT_POSSIBLE;
                        sendReaderModeStatusChangedNotification();
                    } else {
                        maybeUpdateStatusBasedOnReaderModeCriteria();
                    }
                }
            }

            @Override
            public void didFinishLoad(long frameId, String validatedUrl, boolean isMainFrame) {
                if (isMainFrame) {
                    // A page that was blocked as cloud browse at document load is evaluated
                    // normally once its main frame finishes.
                    if (mIsCloudBrowsePageLoad) {
                        mIsCloudBrowsePageLoad = false;
                        // Use normal RM criteria once page load is complete
                        maybeUpdateStatusBasedOnReaderModeCriteria();
                    }

                    if (DomDistillerUrlUtils.isDistilledPage(validatedUrl)) {
                        // Only concerned with distilled page loading complete.
                        final long loadTime = System.currentTimeMillis() - mLoadTimeStart;
                        assert loadTime >= 0;
                        mReaderPageMetrics.setLoadTimeInMillis(loadTime);
                        mReaderPageMetrics.emit();
                    }
                }
            }

            @Override
            public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId,
                    boolean isMainFrame, String validatedUrl, boolean isErrorPage,
                    boolean isIframeSrcdoc) {
                // Subframe navigations and error pages leave the status untouched.
                if (!isMainFrame || isErrorPage) return;

                // Navigations to URLs that fail the scheme check also leave the status unchanged.
                if (!isValidUrlForReaderMode(validatedUrl)) return;

                // Update the status of Reader Mode.
                if (DomDistillerUrlUtils.isDistilledPage(validatedUrl)) {
                    // The listener is notified before mReaderModePageUrl is updated, so it cannot
                    // rely on that field during the notification.
                    mReaderModeStatus = STARTED;
                    sendReaderModeStatusChangedNotification();
                    mReaderModePageUrl = validatedUrl;

                    // Page load metrics
                    mReaderPageMetrics.setUrl(
                            DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(validatedUrl));
                    // Starts the load timer that didFinishLoad reads for the distilled page.
                    mLoadTimeStart = System.currentTimeMillis();
                } else {
                    mNormalPageMetrics.setUrl(validatedUrl);
                    // Any normal navigation resets to NOT_POSSIBLE until documentLoadedInFrame
                    // evaluates the new page.
                    mReaderModeStatus = NOT_POSSIBLE;
                    sendReaderModeStatusChangedNotification();
                }
            }
        };
    }

    private void sendReaderModeStatusChangedNotification() {
        // Hands the tab the current status value: 0 means possible, 1 not possible, 2 started.
        mTab.onReaderModeStatusChanged(mReaderModeStatus);
    }

    public int getReaderModeStatus() {
        return mReaderModeStatus;
    }

    /**
     * Class that captures Reader Mode page metrics.
     */
    static class ReaderModeMetrics {
        /**
         * Operation and property names under which each record is emitted.
         */
        private static final String OPERATION = "ReaderMode";
        private static final String URL = "Url";
        private static final String IS_READABLE = "IsReadable";
        private static final String DETECTION_TIME = "DetectionTime";
        private static final String LOAD_TIME = "LoadTime";

        private String mUrl;
        private boolean mReadable;
        private long mDetectionTime;
        private long mLoadTime;
        /**
         * Chooses which fields emit reports: the load time for reader pages, or readability and
         * detection time for normal pages.
         */
        private boolean mReaderModePage;

        ReaderModeMetrics(boolean isReaderModePage) {
            mReaderModePage = isReaderModePage;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setIsReadable(boolean isReadable) {
            mReadable = isReadable;
        }

        public void setDetectionTimeInMillis(long duration) {
            mDetectionTime = duration;
        }

        public void setLoadTimeInMillis(long duration) {
            mLoadTime = duration;
        }

        public void emit() {
            // A URL that was never set is sent as an empty string instead of null.
            if (mUrl == null) {
                mUrl = "";
            }

            // A new Metrics instance is created and closed on every emit, so each call produces
            // its own record.
            Metrics metrics = Metrics.newInstance(OPERATION);
            metrics.addProperty(URL, mUrl);
            if (mReaderModePage) {
                metrics.addTime(LOAD_TIME, mLoadTime, Unit.MILLISECOND, 1);
            } else {
                // Readability is sent as a count of 1.0 or 0.0.
                metrics.addCount(IS_READABLE, mReadable ? 1.0 : 0.0, Unit.NONE, 1);
                metrics.addTime(DETECTION_TIME, mDetectionTime, Unit.MILLISECOND, 1);
            }
            metrics.close();
        }
    }
}
