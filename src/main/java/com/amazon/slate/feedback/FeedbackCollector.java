package com.amazon.slate.feedback;

/**
 * Gathers what the feedback screen sends beside the user's text: the metadata the browser handed
 * it about the moment of feedback.
 */
public class FeedbackCollector {
    public final FeedbackActivityDefault mActivity;
    public final FeedbackMetadata mMetaData;

    public FeedbackCollector(FeedbackActivityDefault activity, FeedbackMetadata metaData) {
        this.mActivity = activity;
        this.mMetaData = metaData;
    }

    /** The smart display's feedback screen's collector (its screen is no FeedbackActivityDefault). */
    public FeedbackCollector(android.content.Context activity, FeedbackMetadata metaData) {
        this.mActivity = activity instanceof FeedbackActivityDefault ? (FeedbackActivityDefault) activity : null;
        this.mMetaData = metaData;
    }

    /** A new piece of feedback, filled from the metadata; empty without it. */
    public FeedbackData getFeedbackData() {
        FeedbackData feedbackData = new FeedbackData();
        if (mMetaData != null) {
            feedbackData.mUrl = mMetaData.mUrl;
            feedbackData.mAmazonAccountName =
                    mMetaData.mAmazonAccountName == null ? null : mMetaData.mAmazonAccountName.toString();
            feedbackData.mPreferredMarketplace = mMetaData.mPreferredMarketplace;
            feedbackData.mPrivateBrowsing = mMetaData.mPrivateBrowsing;
        }
        return feedbackData;
    }
}
