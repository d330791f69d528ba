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
}
