// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.favicon;

public class LargeIconBridge {
    public void destroy() {}
    public void getLargeIconForStringUrl(java.lang.Object a0, int a1, java.lang.Object a2) {}
    public org.chromium.components.favicon.LargeIconBridge$1 mFaviconCache;
    public LargeIconBridge() {}
    public LargeIconBridge(org.chromium.chrome.browser.profiles.Profile a0) {}
}
