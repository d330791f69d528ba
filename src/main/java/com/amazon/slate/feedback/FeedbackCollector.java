// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.feedback;

public class FeedbackCollector {
    public com.amazon.slate.feedback.FeedbackData getFeedbackData() {return null;}
    public com.amazon.slate.feedback.FeedbackMetadata mMetaData;
    public FeedbackCollector() {}
    public FeedbackCollector(android.content.Context a0, com.amazon.slate.feedback.FeedbackMetadata a1) {this.mMetaData = a1;}
}
