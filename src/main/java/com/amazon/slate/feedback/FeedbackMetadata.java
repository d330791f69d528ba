package com.amazon.slate.feedback;

public class FeedbackMetadata {
    public boolean mPrivateBrowsing;
    public java.lang.CharSequence mAmazonAccountName;
    public FeedbackMetadata() {}
    public FeedbackMetadata(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3) {}
}
