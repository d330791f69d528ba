package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.news.MSNTrendingProvider;
import com.amazon.slate.contentservices.MSNRequestHandler;

/**
 * The trending news of the home tab's rows: the news tab's provider, which also asks for the next
 * page after the stories received and adds the new ones after them, while pages bring new stories.
 */
public class MSNTrendingPaginationProvider extends MSNTrendingProvider {
    private boolean mFetchingMore;
    private boolean mHasMore = true;

    @Override
    public void fetchMore() {
        // Pages follow a first answer, one at a time.
        if (!mHasMore || mRequestHandler == null || mResponse == null || mRequestHandler.mRequestInProgress) return;
        mFetchingMore = true;
        mRequestHandler.sendNewPaginatedRequest(mResponse.mItems.size());
        mFetchingMore = mRequestHandler.mRequestInProgress;
    }

    @Override
    public void onResponseReceived(MSNRequestHandler.Response response) {
        if (mFetchingMore && mResponse != null && response != null) {
            // The stories so far, then those of the page that are new.
            int before = mResponse.mItems.size();
            for (Object item : response.mItems) {
                if (!mResponse.mItems.contains(item)) mResponse.mItems.add(item);
            }
            mFetchingMore = false;
            mHasMore = mResponse.mItems.size() > before;
            if (!mHasMore) return;
            response = mResponse;
        }
        super.onResponseReceived(response);
    }
}
