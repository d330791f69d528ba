/*
 * Builds a JSON body from one FeedbackData and POSTs it to the address in the command-line switch.
 * upload() reads the switch on the calling thread, then createRequestBody() and the network
 * exchange run in a posted task. Failures are only logged, so the caller never learns whether the
 * feedback arrived.
 */
package com.amazon.slate.feedback;

import android.content.Context;
import android.util.Log;

import org.chromium.base.CommandLine;
import org.chromium.base.task.PostTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one piece of feedback to the feedback service, as JSON, off the UI thread. The service's
 * address is the "feedback-service-url" switch; without it, no feedback is sent.
 */
public final class FeedbackUploader {
    private static final String TAG = "cr_FeedbackUploader";

    public final Context mContext;
    public final FeedbackData mFeedbackData;

    public FeedbackUploader(Context context, FeedbackData feedbackData) {
        this.mContext = context;
        this.mFeedbackData = feedbackData;
    }

    /**
     * JSONObject.put with a null value removes the key, so unset fields are left out of the body
     * rather than sent as null; for example, the issue fields are absent outside internal mode.
     */
    public final String createRequestBody() throws JSONException {
        FeedbackData data = mFeedbackData;
        JSONObject json = new JSONObject();
        json.put("feedback", data.mFeedbackText);
        json.put("category", data.mCategory);
        json.put("url", data.mUrl);
        json.put("accountName", data.mAmazonAccountName);
        json.put("marketplace", data.mPreferredMarketplace);
        json.put("privateBrowsing", data.mPrivateBrowsing);
        json.put("emailAlias", data.mEmailAlias);
        json.put("issueFolderId", data.mIssueFolderId);
        json.put("issueTitle", data.mIssueTitle);
        json.put("issuePriority", data.mIssuePriority);
        if (data.mIssueLabels != null) {
            json.put("issueLabels", new JSONArray(data.mIssueLabels));
        }
        return json.toString();
    }

    public final void upload() {
        CommandLine commandLine = CommandLine.getInstance();
        // A missing command line and a missing switch both end the upload here, with only a log
        // line.
        String address = commandLine == null ? null : commandLine.getSwitchValue("feedback-service-url");
        if (address == null) {
            Log.e(TAG, "No feedback service address, feedback not sent");
            return;
        }
        // The body is built inside the task, so any change made to mFeedbackData after upload()
        // returns but before the task runs is what gets sent.
        PostTask.postTask(2, () -> {
            try {
                byte[] body = createRequestBody().getBytes(StandardCharsets.UTF_8);
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                int responseCode;
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("content-type", "application/json; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    responseCode = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
                // Any code other than 200, such as 201 or 204, is logged as a failure; nothing is
                // retried.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Feedback service answered " + responseCode);
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, "Failed to send feedback", e);
            }
        });
    }
}
