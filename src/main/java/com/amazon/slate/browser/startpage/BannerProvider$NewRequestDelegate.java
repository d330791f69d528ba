/*
 * Starts the banner request and, once it finishes, replaces itself in the owning BannerProvider
 * with a delegate that holds the outcome. The constructor registers this object as the handler's
 * observer, so sendRequest later calls back into onResponseReceived or onNoRequestDone.
 * fetchAndNotify must run first, since both callbacks use the observer it stores. After either
 * callback, or on destroy, the request's bridge is torn down and the handler's destroy observer is
 * told.
 */
package com.amazon.slate.browser.startpage;

import android.os.Handler;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.contentservices.R13sRequestFactory$Parser;
import com.amazon.slate.contentservices.Request;
import com.amazon.slate.contentservices.Request$DestroyBridgeTask;
import com.amazon.slate.contentservices.RequestHandler;
import com.amazon.slate.contentservices.RequestHandler$Observer;

import java.util.List;

import org.chromium.base.ThreadUtils;

public final class BannerProvider$NewRequestDelegate implements BannerProvider$RequestDelegate,
        RequestHandler$Observer {
    public final RequestHandler mHandler;
    public BannerProvider$Observer mObserver;
    public final BannerProvider mProvider;

    public BannerProvider$NewRequestDelegate(BannerProvider provider, RequestHandler handler) {
        mProvider = provider;
        mHandler = handler;
        mHandler.mObserver = this;
    }

    @Override
    public final void destroy() {
        // A failed delegate goes in first, so any later fetchAndNotify on the provider just
        // reports user-ready instead of reusing this handler.
        mProvider.mDelegate = new BannerProvider$RequestFailedDelegate();
        RequestHandler requestHandler = mHandler;
        Request request = requestHandler.mRequest;
        // Teardown runs only when a bridge exists and is posted to the calling thread's Looper
        // rather than run inline.
        if (request.mBridge != null) {
            new Handler().post(new Request$DestroyBridgeTask(request));
        }
        requestHandler.mDestroyObserver.onDestroy();
    }

    @Override
    public final void fetchAndNotify(BannerProvider$Observer observer) {
        // A null observer is ignored, which leaves any earlier observer in place and sends no
        // request.
        if (observer == null) {
            return;
        }
        mObserver = observer;
        mHandler.mLastResponse = null;
        mHandler.sendRequest();
    }

    @Override
    public final void onNoRequestDone() {
        ((BannerPresenter) mObserver).notifyUserReadyStateReached();
        // Destroying after notifying leaves a failed delegate in the provider, so a repeat fetch
        // reports user-ready at once.
        destroy();
    }

    @Override
    public final void onResponseReceived(R13sRequestFactory$Parser parser) {
        // Off the UI thread this only logs through DCheck and then carries on.
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        // Only the first parsed item is kept; an empty list yields a failed delegate, which
        // reports user-ready without a banner.
        BannerProvider$RequestDelegate requestDoneDelegate =
                !((List) parser.mItemListKey).isEmpty()
                        ? new BannerProvider$RequestDoneDelegate(
                                ((List) parser.mItemListKey).get(0))
                        : new BannerProvider$RequestFailedDelegate();
        mProvider.mDelegate = requestDoneDelegate;
        // Reuses the observer stored by fetchAndNotify, so the presenter gets onBannerReady or
        // user-ready straight away.
        requestDoneDelegate.fetchAndNotify(mObserver);
        RequestHandler requestHandler = mHandler;
        Request request = requestHandler.mRequest;
        if (request.mBridge != null) {
            new Handler().post(new Request$DestroyBridgeTask(request));
        }
        requestHandler.mDestroyObserver.onDestroy();
    }
}
