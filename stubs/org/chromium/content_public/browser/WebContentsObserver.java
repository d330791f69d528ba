// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContentsObserver: watches one web
// contents, set with observe (null stops watching).
package org.chromium.content_public.browser;

public class WebContentsObserver {
    public WebContents mWebContents;

    public WebContentsObserver() {}

    public WebContentsObserver(WebContents webContents) {
        mWebContents = webContents;
    }

    public void observe(WebContents webContents) {
        mWebContents = webContents;
    }

    // The older engine's calls about the page's loads; the pages load at once here and tell none of them.

    public void didStartLoading(String url) {}

    public void documentLoadedInFrame(long frameId, boolean isMainFrame) {}

    public void didFinishLoad(long frameId, String validatedUrl, boolean isMainFrame) {}

    public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame,
            String validatedUrl, boolean isErrorPage, boolean isIframeSrcdoc) {}

    /** Stops watching. */
    public void destroy() {
        mWebContents = null;
    }
}
