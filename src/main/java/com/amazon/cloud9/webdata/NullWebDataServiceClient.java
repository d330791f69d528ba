/*
 * Stands in where no web data calls should be made: every method returns at once, without any
 * network call, a WebResponse built from null, false, null, false and 0L, whatever the request or
 * feedback.
 */
package com.amazon.cloud9.webdata;

import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesRequest;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesResponse;
import com.amazon.cloud9.webdata.model.GetTrendingPagesRequest;
import com.amazon.cloud9.webdata.model.GetTrendingPagesResponse;

public class NullWebDataServiceClient implements WebDataServiceClient {
    @Override
    public WebResponse<GetTrendingPagesResponse> getTrendingPages(
            GetTrendingPagesRequest request)
            throws Exception {
        return new WebResponse<GetTrendingPagesResponse>(null, false, null, false, 0L);
    }

    @Override
    public WebResponse<GetSuggestedPagesResponse> getSuggestedPages(
            GetSuggestedPagesRequest request) throws Exception {
        return new WebResponse<GetSuggestedPagesResponse>(null, false, null, false, 0L);
    }

    @Override
    public WebResponse<Void> postFeedbackForTrendingPage(String url,
            String locale, TrendingPagesContentStore.UserFeedback feedback) throws Exception {
        return new WebResponse<Void>(null, false, null, false, 0L);
    }
}
