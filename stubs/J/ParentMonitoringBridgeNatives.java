// Stand-in for the engine's native side of com.amazon.slate.parentmonitoring.ParentMonitoringBridge: made for one
// Java bridge (the handle stands for it), it watches each web contents subscribed to it (once, however often it is
// subscribed) and, while the browser's parent monitoring is on, hands the bridge each page that a navigation of the
// web contents finishes on: the page's address, its title and the time it committed.
package J;

import com.amazon.slate.parentmonitoring.ParentMonitoringBridge;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ParentMonitoringBridgeNatives {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, ParentMonitoringBridge> sBridges = new ConcurrentHashMap<>();

    /** Watches one web contents for one bridge. */
    private static final class Subscription implements WebContentsImpl.Observer {
        final long mHandle;
        final WebContentsImpl mWebContents;

        Subscription(long handle, WebContentsImpl webContents) {
            mHandle = handle;
            mWebContents = webContents;
        }

        @Override
        public void didFinishNavigation(NavigationHandle navigation) {
            if (!navigation.hasCommitted() || !navigation.isInPrimaryMainFrame() || navigation.isSameDocument()) return;
            if (!ParentMonitoringService.getInstance().isParentMonitoringEnabled()) return;
            sBridges.get(mHandle).addHistoryEntry(
                    navigation.getUrl().getSpec(), mWebContents.getTitle(), System.currentTimeMillis());
        }
    }

    static long create(ParentMonitoringBridge bridge) {
        long handle = sNextHandle.getAndIncrement();
        sBridges.put(handle, bridge);
        return handle;
    }

    static void subscribe(long handle, WebContents webContents) {
        if (!sBridges.containsKey(handle) || !(webContents instanceof WebContentsImpl)) return;
        WebContentsImpl contents = (WebContentsImpl) webContents;
        for (WebContentsImpl.Observer observer : contents.mObservers) {
            if (observer instanceof Subscription && ((Subscription) observer).mHandle == handle) return;
        }
        contents.mObservers.add(new Subscription(handle, contents));
    }
}
