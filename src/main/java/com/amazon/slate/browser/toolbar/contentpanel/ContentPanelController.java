package com.amazon.slate.browser.toolbar.contentpanel;

import android.os.Handler;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

import java.lang.ref.WeakReference;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper;
import org.chromium.chrome.browser.tab.TabImpl;

public abstract class ContentPanelController {
    /**
     * Terminal state that ignores every event, so destroy and finalize after it do nothing.
     */
    public static final ContentPanelController$ControllerState DESTROYED = new ContentPanelController$ControllerState() {
        @Override
        public void handleInit() {}

        @Override
        public void handleMoveObserver(Tab tab) {}

        @Override
        public void handleRequestPageCheck(Tab tab) {}

        @Override
        public void handleDestroy() {}
    };

    public SlateActivity mActivity;
    public MetricReporter mReporter;

    public ContentPanelPresenter mPresenter;
    public PageCheckBridge mPageCheckBridge;
    public MoveableTabObserver mTabObserver;
    public PageCheckBridge.WrappedPageCheckBridgeCallback mPageCheckBridgeCallback;
    public boolean mInProgress;
    public boolean mCheckableMetricEmitted;
    public boolean mPageCheckedMetricEmitted;
    public ContentPanelController$ControllerState mState = new ContentPanelController$UnInited(this);

    public ContentPanelController(SlateActivity activity, MetricReporter reporter) {
        mActivity = activity;
        mReporter = reporter;

        // Null objects let calls made before init run without null checks.
        mPresenter = ContentPanelPresenter.NULL_PRESENTER;
        mPageCheckBridge = PageCheckBridge.NULL_BRIDGE;
        mTabObserver = MoveableTabObserver.NULL_OBSERVER;
        Callback<Boolean> callback = new Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Placeholder until a page check is requested.
            }
        };
        mPageCheckBridgeCallback = new PageCheckBridge.WrappedPageCheckBridgeCallback(callback);
    }

    @Override
    public void finalize() throws Throwable {
        // We expect no more controller interactions at this point; this call represents an
        // opportunity to release any unreleased resources. This call should do nothing if the
        // resources have already been released.
        mState.handleDestroy();
        super.finalize();
    }

    public static boolean canOperateOn(Tab tab) {
        // A non-null tab must be a TabImpl and carry the browser-controls constraints user data,
        // or this throws.
        return tab != null && ((TabImpl) tab).isInitialized() && !TabImpl.isDetached(tab)
                && tab.isUserInteractable()
                && tab.getUserDataHost()
                        .getUserData(TabBrowserControlsConstraintsHelper.USER_DATA_KEY)
                        .canShow();
    }

    public void emitCheckablePageMetric(String URIType) {
        // Emitted at most once per controller; for example "Shop" gives the metric
        // "OnCheckableShopTab".
        if (!mCheckableMetricEmitted) {
            mReporter.emitMetric("OnCheckablePage" + URIType + "Tab", 1);
            mCheckableMetricEmitted = true;
        }
    }

    public boolean hasAUrl(Tab tab) {
        return tab != null && tab.getUrl() != null;
    }

    /**
     * Takes the result of a page check whose page has moved on (loaded, hidden, left): the panel
     * follows the tab observed now, then the bridge is cleaned up.
     */
    public void performRequest(Boolean result) {
        WeakReference<Tab> observedRef = mTabObserver.mObservedTab;
        mPresenter.updatePanel(observedRef != null ? observedRef.get() : null, result);
        postBridgeCleanup();
    }

    // Cleanup is posted to this thread's looper and runs in order:
    // - clean up the callback
    // - clean up the bridge
    // - update "in progress" tracking
    public void postBridgeCleanup() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // with a Looper; the cleanup runs later, not inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mPageCheckBridgeCallback != null) {
                    // Replace the wrapped callback so a pending result no longer reaches us.
                    mPageCheckBridgeCallback.mPageCheckBridgeCallback =
                            new PageCheckBridge$WrappedPageCheckBridgeCallback$DetachedReceiver();
                    // Nulled so a second posted cleanup skips this block.
                    mPageCheckBridgeCallback = null;
                }
                // The bridge is reset to NULL_BRIDGE rather than null, so every cleanup clears
                // mInProgress.
                if (mPageCheckBridge != null) {
                    mPageCheckBridge.destroy();
                    mPageCheckBridge = PageCheckBridge.NULL_BRIDGE;

                    mInProgress = false;
                }
            }
        });
    }
}
