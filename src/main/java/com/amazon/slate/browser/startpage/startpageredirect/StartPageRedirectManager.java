// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.startpageredirect;

public class StartPageRedirectManager {
    public void maybeRunStartPageRedirect(org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector a0, android.content.Intent a1) {}
    public long mLastBackgroundedTimeMs;
    public org.chromium.chrome.browser.ChromeInactivityTracker mInactivityTracker;
    public boolean mIsFirstOnStartWithNativeCompleted;
    public boolean mIsRestoreCompleted;
    public StartPageRedirectManager() {}
    public StartPageRedirectManager(org.chromium.chrome.browser.ChromeInactivityTracker a0, com.amazon.slate.SlateActivity a1) {this.mInactivityTracker = a0;}
}
