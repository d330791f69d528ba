/*
 * Requests MSN trending items, removes items from blacklisted providers, groups consecutive items
 * by displayed category, and passes the result to a single ContentProvider observer. The
 * constructor registers this object with its request handler and with the blacklist manager. A new
 * response and a blacklist change both run handleResponse, the second on the stored response. Set
 * mCategory and mDisplayedCategory before fetchContent, because they decide the request
 * parameters, the filtering and the title. After destroy the handler is null, so fetchContent must
 * not be called again.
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
import java.util.Iterator;
import java.util.List;

import org.chromium.base.task.PostTask;

public final class MSNTrendingCategoryProvider
        implements MSNRequestHandler.ResponseObserver,
                ContentProvider,
                TrendingNewsBlacklistManager$BlacklistObserver {
    /**
     * Holds only one observer; addObserver replaces any earlier one. Until it is set,
     * handleResponse can restore the blacklist but publishes nothing.
     */
    public ContentProvider$Observer mObserver;
    /**
     * Stays false until the first publish, and picks onContentAdded over onContentChanged.
     */
    public boolean mContentAdded;

    public MSNRequestHandler mRequestHandler;
    /**
     * Keeps the last response so a blacklist change can filter it again without a new request.
     */
    public MSNRequestHandler.Response mResponse;
    /**
     * An empty string means no category: the default request is sent and every kept group is
     * shown. Otherwise it is sent as the request parameter and matched against group names,
     * ignoring case.
     */
    public String mCategory;
    /**
     * Used only in the title text.
     */
    public String mDisplayedCategory;

    /**
     * The flat list exposed through getItemAt and getSize, made from the groups that match.
     */
    public final ArrayList mItems;
    /**
     * Every group with at least five items, whether or not it matches the selected category.
     */
    public final ArrayList mCategories;

    public final TrendingNewsBlacklistManager mTrendingNewsBlacklistManager;
    public final MSNTrendingProviderHelper mMSNTrendingProviderHelper;

    public MSNTrendingCategoryProvider() {
        String[] categoryList = MSNRequestHandler.CATEGORY_LIST;
        MetricReporter metricReporter = MetricReporter.withPrefixes("MSNTrendingAPI");
        MSNRequestHandler r13sRequest =
                new MSNRequestHandler(
                        metricReporter,
                        PostTask.createSequencedTaskRunner(5));
        TrendingNewsBlacklistManager trendingNewsBlacklistManager =
                TrendingNewsBlacklistManager$LazyHolder.INSTANCE;
        MSNTrendingProviderHelper providerHelper =
                new MSNTrendingProviderHelper(
                        trendingNewsBlacklistManager,
                        MetricReporter.withPrefixes("MSNTrendingAPI"));

        mItems = new ArrayList<MSNRequestHandler.MSNTrendingItem>();
        mCategories = new ArrayList();
        mRequestHandler = r13sRequest;
        mTrendingNewsBlacklistManager = trendingNewsBlacklistManager;
        mMSNTrendingProviderHelper = providerHelper;

        mCategory = "";
        mDisplayedCategory = mCategory;

        // The contains check stops a duplicate registration in the handler's observer list.
        ArrayList requestObservers = r13sRequest.mObservers;
        if (!requestObservers.contains(this)) {
            requestObservers.add(this);
        }
        // Subscribes to blacklist changes; destroy removes this subscription.
        mTrendingNewsBlacklistManager.mObservers.addObserver(this);
    }

    @Override
    public final void addObserver(ContentProvider$Observer observer) {
        mObserver = observer;
    }

    @Override
    public final void destroy() {
        mTrendingNewsBlacklistManager.mObservers.removeObserver(this);
        // The null check makes a second destroy call only remove the blacklist observer.
        if (mRequestHandler != null) {
            MSNRequestHandler r13sRequest = mRequestHandler;
            R13sRequestBridge bridge;
            // The bridge is taken and cleared under the handler's lock, so only one caller
            // receives it; it is destroyed outside the lock.
            synchronized (r13sRequest.mSyncObject) {
                bridge = r13sRequest.mBridge;
                if (bridge != null) {
                    r13sRequest.mBridge = null;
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
    public final void fetchContent() {
        if (mRequestHandler.mBridge != null) {
            mRequestHandler.mBridge.initialize();
        }

        // A category request sets category, start 0 and limit 40. It is skipped silently while a
        // request is in progress or when no bridge exists. The default path calls sendNewRequest
        // without these checks.
        if (mCategory.length() > 0) {
            MSNRequestHandler r13sRequest = mRequestHandler;
            String category = mCategory;
            if (!r13sRequest.mRequestInProgress && r13sRequest.mBridge != null) {
                r13sRequest.setJSONParameter(category, "category");
                r13sRequest.setJSONParameter("0", "start");
                r13sRequest.setJSONParameter("40", "limit");
                r13sRequest.sendNewRequest();
            }
        } else {
            mRequestHandler.sendNewRequest();
        }
    }

    @Override
    public final void fetchMore() {}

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
        // With a category, the heading uses the displayed name; otherwise it uses the generic
        // trending title.
        return mCategory.length() > 0
                ? context.getString(R.string.more_news_title, mDisplayedCategory)
                : context.getString(R.string.navbar_trending_title);
    }

    public final void handleResponse(MSNRequestHandler.Response response) {
        if (response != null) {
            List items = response.mItems;

            MSNTrendingProviderHelper providerHelper = mMSNTrendingProviderHelper;
            // When the blacklist feature is on but not yet loaded, this restores it and publishes
            // nothing on this pass. The response stays in mResponse, so a later onBlacklistUpdated
            // runs this method on it again.
            if (providerHelper.shouldInitializeTrendingNewsBlacklistManager()) {
                providerHelper.mTrendingNewsBlacklistManager.restoreFromDatastore();
            } else if (mObserver != null) {
                // An empty response reports a fetch error and leaves the earlier items and
                // categories in place.
                if (items.isEmpty()) {
                    mObserver.onFetchError();
                    return;
                }

                mItems.clear();
                mCategories.clear();

                MSNTrendingProviderHelper helper = providerHelper;
                // Records the provider of every unfiltered item in the blacklist manager before
                // any filtering.
                helper.populateBlacklistManager(items);
                List list = helper.getTrendingItemsAfterFilter(items);
                String category = mCategory;

                MSNTrendingCategoryProvider$Category nextCategory;

                // Group consecutive items sharing the same displayed category.
                ArrayList categoryList = new ArrayList();
                // Grouping is by consecutive runs only. For example, categories A, A, B, A give
                // groups A with 2 items, B with 1 and A with 1, so a repeated name is not merged.
                if (list.size() != 0) {
                    MSNTrendingCategoryProvider$Category currentCategory =
                            new MSNTrendingCategoryProvider$Category();
                    currentCategory.mItems = new ArrayList();
                    currentCategory.mName = "";
                    if (list.size() > 0) {
                        currentCategory.mName = ((MSNRequestHandler.MSNTrendingItem) list.get(0)).mDisplayedCategory;
                    }
                    Iterator itemIterator = list.iterator();
                    while (itemIterator.hasNext()) {
                        MSNRequestHandler.MSNTrendingItem item =
                                (MSNRequestHandler.MSNTrendingItem) itemIterator.next();
                        if (currentCategory.mName.equals(item.mDisplayedCategory)) {
                            nextCategory = currentCategory;
                        } else {
                            categoryList.add(currentCategory);
                            String displayedCategory = item.mDisplayedCategory;
                            nextCategory = new MSNTrendingCategoryProvider$Category();
                            nextCategory.mItems = new ArrayList();
                            nextCategory.mName = displayedCategory;
                        }
                        nextCategory.mItems.add(item);
                        currentCategory = nextCategory;
                    }

                    // Only the last group is skipped when its name is empty. Earlier groups are
                    // added when the category changes, whatever their name.
                    if (currentCategory.mName.length() != 0) {
                        categoryList.add(currentCategory);
                    }
                }

                // Only categories with at least five items are kept; items are shown for the
                // selected category, or for all of them when none is selected.
                Iterator categoryIterator = categoryList.iterator();
                while (categoryIterator.hasNext()) {
                    MSNTrendingCategoryProvider$Category groupedCategory =
                            (MSNTrendingCategoryProvider$Category) categoryIterator.next();
                    // For example, with groups A of 6 items and B of 4, only A reaches mCategories
                    // and mItems.
                    if (groupedCategory.mItems.size() >= 5) {
                        mCategories.add(groupedCategory);

                        // The match ignores case, so a selected "sports" matches a group named
                        // "Sports"; the non-matching group is still recorded in mCategories.
                        if (category.length() != 0
                                &&
                                !category.equalsIgnoreCase(
                                        groupedCategory.mName)) {
                            continue;
                        }

                        // When several separate runs share the selected name, their items are
                        // joined in response order.
                        mItems.addAll(groupedCategory.mItems);
                    }
                }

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
    public final void onBlacklistUpdated() {
        // Filters the stored response again; this does nothing when no response has arrived,
        // because mResponse is then null.
        handleResponse(mResponse);
    }

    @Override
    public final void onResponseReceived(MSNRequestHandler.Response response) {
        // Stored before handling so that later blacklist updates can reuse it.
        mResponse = response;
        handleResponse(response);
    }
}
