/*
 * Tab observer owned by a BrokenDrmTabReloader that ties the reloader's lifetime and state to the
 * tab. Destroying the tab drops the reloader from a static DRM bridge observer set, and the start
 * and finish of each primary-main-frame navigation post a reset task to the UI thread.
 */
package com.amazon.slate.echo;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.media.AmazonMediaDrmBridgeObserverManager;

public final class BrokenDrmTabReloader$1 extends EmptyTabObserver {
    public final BrokenDrmTabReloader mReloader;

    public BrokenDrmTabReloader$1(BrokenDrmTabReloader reloader) {
        this.mReloader = reloader;
    }

    @Override // org.chromium.chrome.browser.tab.EmptyTabObserver, org.chromium.chrome.browser.tab.TabObserver
    public final void onDestroyed(TabImpl tabImpl) {
        // Without this removal, the static set would keep the reloader, and through its mTab the
        // tab, reachable after the tab is gone.
        AmazonMediaDrmBridgeObserverManager.sObservers.remove(this.mReloader);
    }

    @Override // org.chromium.chrome.browser.tab.EmptyTabObserver, org.chromium.chrome.browser.tab.TabObserver
    public final void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigationHandle) {
        // Finish passes action id 1 and start passes 0; the reset task decides what each id does.
        ThreadUtils.runOnUiThread(new BrokenDrmTabReloader$1$ResetStateTask(this, 1));
    }

    @Override // org.chromium.chrome.browser.tab.EmptyTabObserver, org.chromium.chrome.browser.tab.TabObserver
    public final void onDidStartNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigationHandle) {
        ThreadUtils.runOnUiThread(new BrokenDrmTabReloader$1$ResetStateTask(this, 0));
    }
}
