// Written from its callers: gathers what a feedback report says about the browser: the page it was sent
// from (from the metadata the browser hands the feedback screen).
package com.amazon.slate.feedback;

public class FeedbackCollector {
    public com.amazon.slate.feedback.FeedbackMetadata mMetaData;

    public FeedbackCollector() {}

    public FeedbackCollector(android.content.Context a0, com.amazon.slate.feedback.FeedbackMetadata a1) {
        this.mMetaData = a1;
    }

    public com.amazon.slate.feedback.FeedbackData getFeedbackData() {
        FeedbackData data = new FeedbackData();
        data.mUrl = mMetaData == null || mMetaData.mUrl == null ? "" : mMetaData.mUrl;
        return data;
    }
}
