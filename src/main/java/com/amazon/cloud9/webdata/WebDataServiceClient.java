package com.amazon.cloud9.webdata;

import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesRequest;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesResponse;
import com.amazon.cloud9.webdata.model.GetTrendingPagesRequest;
import com.amazon.cloud9.webdata.model.GetTrendingPagesResponse;

import javax.annotation.CheckForNull;

/**
 * Client for the web data service. Every call returns a WebResponse and throws if the request
 * fails.
 */
public interface WebDataServiceClient {
	/**
	 * Fetches the list of trending pages.
	 *
	 * @param request
	 *            the request object.
	 * @return a response with the trending pages.
	 * @throws Exception if the request fails.
	 */
    WebResponse<GetTrendingPagesResponse> getTrendingPages(GetTrendingPagesRequest request) throws Exception;

	/**
	 * Fetches the list of suggested pages.
     *
     * @param request
     *            the request object.
     * @return a response with the suggested pages.
     * @throws Exception if the request fails.
	 */
    WebResponse<GetSuggestedPagesResponse> getSuggestedPages(GetSuggestedPagesRequest request) throws Exception;

	/**
	 * Sets the user feedback for a trending page.
	 *
	 * @param url
	 *            URL of the trending page.
	 * @param name
	 *            Title of the trending page.
     * @param feedback
     *            The user feedback for this trending page.
     * @return a response without a result.
     * @throws Exception if the request fails.
	 */
    WebResponse<Void> postFeedbackForTrendingPage(String url, String name, TrendingPagesContentStore.UserFeedback feedback)
            throws Exception;

    /**
     * Result of one service call. Check isSuccessful and isNotModified before reading the result.
     */
    static class WebResponse<T> {
        /**
         * May be null. A WebResponse<Void> never carries a result.
         */
        @CheckForNull
        private final T result;
        private final boolean successful;
        /**
         * May be null when the service returned no etag.
         */
        @CheckForNull
        private final String etag;
        /**
         * Reported separately from successful, so a not-modified response can still be told apart
         * from a failure.
         */
        private final boolean notModified;
        /**
         * Wall-clock duration of the request in milliseconds, as measured by the caller that built
         * this response.
         */
        private final long elapsedTimeMillis;

        public WebResponse(@CheckForNull T result, boolean successful,
                @CheckForNull String etag, boolean notModified, long elapsedTimeMillis) {
            this.result = result;
            this.successful = successful;
            this.etag = etag;
            this.notModified = notModified;
            this.elapsedTimeMillis = elapsedTimeMillis;
        }

        @CheckForNull
        public T getResult() {
            return result;
        }

        public boolean isSuccessful() {
            return successful;
        }

        @CheckForNull
        public String getEtag() {
            return etag;
        }

        public boolean isNotModified() {
            return notModified;
        }

        public long getElapsedTimeMillis() {
            return elapsedTimeMillis;
        }

    }
}
