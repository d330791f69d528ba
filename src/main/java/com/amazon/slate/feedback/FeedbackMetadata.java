package com.amazon.slate.feedback;

public class FeedbackMetadata {
    public boolean mPrivateBrowsing;
    public java.lang.CharSequence mAmazonAccountName;
}
