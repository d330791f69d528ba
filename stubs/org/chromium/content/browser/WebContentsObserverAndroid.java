// Stand-in for the old Chromium engine's org.chromium.content.browser.WebContentsObserverAndroid: hears
// the navigation steps of the web contents behind a ContentViewCore until it is detached.
package org.chromium.content.browser;

/**
 * Registers itself with the given ContentViewCore on construction and unregisters on detach; since
 * the reference is then cleared, a second detach does nothing. Every callback body is empty, so a
 * subclass overrides the steps it needs.
 */
public class WebContentsObserverAndroid {
    private ContentViewCore mContentViewCore;

    public WebContentsObserverAndroid(ContentViewCore contentViewCore) {
        mContentViewCore = contentViewCore;
        contentViewCore.addObserver(this);
    }

    public void detachFromWebContents() {
        if (mContentViewCore != null) {
            mContentViewCore.removeObserver(this);
            mContentViewCore = null;
        }
    }

    public void renderProcessGone(boolean wasOomProtected, boolean newCrashMetricsBehavior) {}

    public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame,
            String validatedUrl, boolean isErrorPage, boolean isIframeSrcdoc) {}

    public void didCommitProvisionalLoadForFrame(long frameId, boolean isMainFrame, String validatedUrl,
            int transitionType) {}

    public void didFailLoad(boolean isProvisionalLoad, boolean isMainFrame, int errorCode,
            String description, String failingUrl) {}

    public void didFinishLoad(long frameId, String validatedUrl, boolean isMainFrame) {}

    public void didSelectClosedCaptionOptions() {}

    public void didRequestAndroidActivityLaunch(String activityName, String dataUri, String[] keys,
            String[] values) {}

    public void didNavigateAnyFrame(String url, String baseUrl, boolean isReload) {}

    public void didChangeVisibleSSLState() {}
}
