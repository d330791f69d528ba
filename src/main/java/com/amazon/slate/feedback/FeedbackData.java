package com.amazon.slate.feedback;

import java.util.List;

/**
 * One piece of feedback as it is sent: what the user wrote, the category in English, the page
 * and account it was written about, and the issue fields of internal mode.
 */
public class FeedbackData {
    public String mUrl;
    public String mFeedbackText;
    public String mCategory;
    public String mAmazonAccountName;
    public String mPreferredMarketplace;
    public boolean mPrivateBrowsing;
    public String mEmailAlias;
    public String mIssueFolderId;
    public String mIssueTitle;
    public String mIssuePriority;
    public List<String> mIssueLabels;
}
