package com.amazon.slate.feedback;

import android.view.View;

import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;

/**
 * The feedback screen's Send button: sends the trimmed text, with the category in English, the
 * page's URL unless the user unticked it, and in internal mode the issue fields; device logs go
 * along for the categories approved for them. Blank text sends nothing.
 */
public final class FeedbackActivityBase$1 implements View.OnClickListener {
    public final FeedbackActivityDefault mDefaultActivity;

    public FeedbackActivityBase$1(FeedbackActivityDefault activity) {
        this.mDefaultActivity = activity;
        this.mEchoActivity = null;
    }

    /** The smart display's feedback screen (its text, its category drop-down and its page). */
    public final com.amazon.slate.echo.feedback.FeedbackActivityEcho mEchoActivity;

    public FeedbackActivityBase$1(com.amazon.slate.echo.feedback.FeedbackActivityEcho activity) {
        this.mDefaultActivity = null;
        this.mEchoActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (mDefaultActivity == null) {
            sendFromSmartDisplay(view);
            return;
        }
        FeedbackActivityDefault activity = this.mDefaultActivity;
        String feedbackText = activity.mFeedback.getText().toString().trim();
        if (feedbackText.isEmpty()) {
            return;
        }
        FeedbackData feedbackData = activity.mFeedbackData;
        feedbackData.mFeedbackText = feedbackText;
        int categoryPosition = activity.mCategorySpinner.getSelectedItemPosition();
        if (categoryPosition >= 0) {
            feedbackData.mCategory = (String) activity.mFeedbackChoices.mEnglishStrings.get(categoryPosition);
        }
        // The issue widgets and maps exist only once internal mode is on.
        if (activity.mInternalMode && activity.mIssueFolderName != null) {
            feedbackData.mEmailAlias = activity.mEmailAlias.getText().toString().trim();
            feedbackData.mIssueFolderId =
                    (String) activity.mIssueFolderMap.get(activity.mIssueFolderName.getSelectedItem().toString());
            feedbackData.mIssueTitle = activity.mIssueTitle.getText().toString().trim();
            feedbackData.mIssuePriority = activity.mIssuePriority.getSelectedItem().toString();
            ArrayList<String> issueLabels = new ArrayList<>();
            for (int i = 0; i < activity.mIssueLabels.getCount(); i++) {
                if (activity.mIssueLabels.isItemChecked(i)) {
                    issueLabels.add((String) activity.mIssueLabelMap.get(
                            activity.mIssueLabels.getItemAtPosition(i).toString()));
                }
            }
            feedbackData.mIssueLabels = issueLabels;
        }
        if (!activity.mSendUrl.isChecked()) {
            feedbackData.mUrl = null;
        }
        new FeedbackUploader(view.getContext(), feedbackData).upload();
        if (DeviceLogUploader.FEEDBACK_CATEGORIES_APPROVED_FOR_DEVICE_LOG_UPLOAD.contains(feedbackData.mCategory)) {
            DeviceLogUploader deviceLogUploader = new DeviceLogUploader();
            deviceLogUploader.mContext = view.getContext();
            deviceLogUploader.mMetricReporter = MetricReporter.withPrefixes("DeviceLogUploader");
            deviceLogUploader.triggerUploadLogsForTag(feedbackData.mCategory);
        }
        activity.mFeedbackMetrics.mSendButtonClicked = true;
        activity.finish();
    }

    /** The smart display's Send: its trimmed text with the chosen category; blank text sends nothing. */
    public final void sendFromSmartDisplay(View view) {
        com.amazon.slate.echo.feedback.FeedbackActivityEcho activity = mEchoActivity;
        String feedbackText = activity.mFeedback.getText().toString().trim();
        if (feedbackText.isEmpty()) {
            return;
        }
        FeedbackData feedbackData = activity.mFeedbackData;
        feedbackData.mFeedbackText = feedbackText;
        Object category = activity.mFeedbackDropdown.getSelectedItem();
        if (category != null) {
            feedbackData.mCategory = category.toString();
        }
        new FeedbackUploader(view.getContext(), feedbackData).upload();
        activity.mFeedbackMetrics.mSendButtonClicked = true;
        activity.finish();
    }
}
