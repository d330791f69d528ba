package com.amazon.slate.feedback;

public class FeedbackCollector {
    public com.amazon.slate.feedback.FeedbackData getFeedbackData() {return null;}
    public com.amazon.slate.feedback.FeedbackMetadata mMetaData;
}
