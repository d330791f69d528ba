package com.amazon.slate.feedback;

/** Provider Interface for objects which can supply FeedbackMetadata. */
public interface FeedbackMetadataProvider {
    FeedbackMetadata getFeedbackMetadata();
}
