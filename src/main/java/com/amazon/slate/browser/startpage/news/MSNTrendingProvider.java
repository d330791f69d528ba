/*
 * Sends the default MSN trending request, removes items from blacklisted providers, and passes the
 * flat result to a single ContentProvider observer, without any category grouping. The constructor
 * registers this object with its request handler and the blacklist manager. A new response and a
 * blacklist change both run handleResponse, the second on the stored response. destroy unregisters
 * this object and clears the handler, so fetchContent must not follow it.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;

import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.contentservices.R13sRequestBridge;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$BlacklistObserver;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$LazyHolder;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.task.PostTask;

public class MSNTrendingProvider
        implements MSNRequestHandler.ResponseObserver,
        ContentProvider,
        TrendingNewsBlacklistManager$BlacklistObserver {
    /**
     * The last response, kept so that onBlacklistUpdated can filter it again.
     */
    public MSNRequestHandler.Response mResponse;
    public ContentProvider$Observer mObserver;

    public MSNRequestHandler mRequestHandler;
    /**
     * False until the first publish; it decides between onContentAdded and onContentChanged.
     */
    public boolean mContentAdded;
    /**
     * Replaced by a new list on each publish rather than filled in place.
     */
    public ArrayList mItems;

    public final TrendingNewsBlacklistManager mTrendingNewsBlacklistManager;
    public final MSNTrendingProviderHelper mMSNTrendingProviderHelper;

    public MSNTrendingProvider() {
        String[] categoryList =
                com.amazon.slate.contentservices.MSNRequestHandler.CATEGORY_LIST!= null ? com.amazon.slate.contentservices.MSNRequestHandler.CATEGORY_LIST: null;

        MetricReporter reporter = MetricReporter.withPrefixes("MSNTrendingAPI");

        MSNRequestHandler r13sRequest =
                new MSNRequestHandler(
                        reporter,
                        PostTask.createSequencedTaskRunner(5));
        TrendingNewsBlacklistManager blacklistManager =
                TrendingNewsBlacklistManager$LazyHolder.INSTANCE;

        MSNTrendingProviderHelper helper = new MSNTrendingProviderHelper(blacklistManager,
                MetricReporter.withPrefixes("MSNTrendingAPI"));

        mItems = new ArrayList<MSNRequestHandler.MSNTrendingItem>();
        mRequestHandler = r13sRequest;
        mTrendingNewsBlacklistManager = blacklistManager;
        mMSNTrendingProviderHelper = helper;
        // The contains check prevents a duplicate registration in the handler's observer list.
        ArrayList requestObservers = r13sRequest.mObservers;
        if (!requestObservers.contains(this)) {
            requestObservers.add(this);
        }
        mTrendingNewsBlacklistManager.mObservers.addObserver(this);
    }

    @Override
    public final void addObserver(ContentProvider$Observer observer) {
        mObserver = observer;
    }

    @Override
    public void destroy() {
        mTrendingNewsBlacklistManager.mObservers.removeObserver(this);
        // A repeated destroy call finds the handler null and only removes the blacklist observer.
        if (mRequestHandler != null) {
            MSNRequestHandler handler = mRequestHandler;
            R13sRequestBridge bridge;
            // The bridge is taken and cleared under the lock so that only one caller destroys it.
            synchronized (handler.mSyncObject) {
                bridge = handler.mBridge;
                if (bridge != null) {
                    handler.mBridge = null;
                } else {
                    bridge = null;
                }
            }
            if (bridge != null) {
                bridge.destroy();
            }

            mRequestHandler = null;
        }
    }

    @Override
    public void fetchContent() {
        if (mRequestHandler.mBridge != null) {
            R13sRequestBridge bridge = mRequestHandler.mBridge;
            if (bridge != null) {
                bridge.initialize();
            }
        }

        MSNRequestHandler m13Request = mRequestHandler;
        // Sends the request with no category, start or limit parameters.
        m13Request.sendNewRequest();
    }

    @Override
    public void fetchMore() {}

    @Override
    public final Object getItemAt(int i) {
        return (MSNRequestHandler.MSNTrendingItem) mItems.get(i);
    }

    @Override
    public final int getSize() {
        return mItems.size();
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.navbar_trending_title);
    }

    public final void handleResponse(MSNRequestHandler.Response response) {
        if (response == null) {
            return;
        }

        List items = response.mItems;

        MSNTrendingProviderHelper providerHelper = mMSNTrendingProviderHelper;

        // While the blacklist is enabled but not loaded, this restores it and publishes nothing on
        // this pass.
        if (providerHelper.shouldInitializeTrendingNewsBlacklistManager()) {
            providerHelper.mTrendingNewsBlacklistManager.restoreFromDatastore();
        } else {
            if (mObserver == null) {
                return;
            }

            // An empty response reports an error and keeps the earlier items.
            if (items.isEmpty()) {
                mObserver.onFetchError();
            } else {
                mItems.clear();
                providerHelper.populateBlacklistManager(items);
                // The helper returns a new filtered copy, which replaces the list cleared just
                // above.
                mItems = providerHelper.getTrendingItemsAfterFilter(items);
                ContentProvider$Observer observer = mObserver;
                int size = mItems.size();
                // The first publish reports the item count; later ones only signal a change.
                if (mContentAdded) {
                    observer.onContentChanged();
                } else {
                    observer.onContentAdded(size);
                }
                mContentAdded = true;
            }
        }
    }

    @Override
    public void onBlacklistUpdated() {
        // With no stored response, handleResponse returns at once.
        handleResponse(mResponse);
    }

    @Override
    public void onResponseReceived(MSNRequestHandler.Response response) {
        // The response is stored before it is handled, so blacklist updates can reuse it.
        mResponse = response;
        handleResponse(response);
    }
}
