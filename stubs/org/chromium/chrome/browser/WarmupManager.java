// Stand-in for the Chromium engine's org.chromium.chrome.browser.WarmupManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class WarmupManager {
    public static org.chromium.chrome.browser.WarmupManager getInstance() {return null;}
    public org.chromium.content_public.browser.WebContents mSpareWebContents;
    public java.lang.Object mObserver;
}
