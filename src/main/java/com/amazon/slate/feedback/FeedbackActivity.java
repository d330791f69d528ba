/*
 * Runs the feedback screen: it starts the browser process, takes the page data gathered by
 * FeedbackCollector, lets the user write text and choose whether to include the URL, and sends it
 * through FeedbackUploader when Send is clicked. A hidden internal mode, opened by tapping the
 * description quickly, adds issue folder, title, priority and label inputs. The options for those
 * inputs come from two JSON raw resources. The mode is kept across recreation through the saved
 * instance state. Sign-in is checked on every resume, and metrics are reported on resume, on send
 * and when the activity finishes.
 */
package com.amazon.slate.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.awsauth.AwsAuthConfigurationObserver;
import com.amazon.fireos.FireOs2ActivityHelper;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.R;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.metrics.FeedbackMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.content.browser.BrowserStartupController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the Feedback page.
 */
public final class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";
    private static final String SILK_HOME_URL_PREFIX = "chrome://start-page";
    private static final String INTERNAL_MODE_STATE_KEY = "FeedbackInternalMode";

    /**
     * Sent as the selected text itself, unlike folders and labels, which are translated through
     * the issue maps.
     */
    private static final String[] ISSUE_PRIORITIES = new String[] {"None", "Low", "Medium", "High"};

    private EditText mFeedback;
    private CheckBox mSendUrl;
    private TextView mUrl;
    private Button mSendButton;
    private FeedbackData mFeedbackData;

    // Fields related to internal feedback
    private Map<String, String> mIssueFolderMap = null;
    private Map<String, String> mIssueLabelMap = null;
    private int mTapCount = 0;
    /**
     * Start of the current one-second tap window. It is reset whenever a touch arrives more than
     * 1000 ms after it.
     */
    private long mTapStartMillis = System.currentTimeMillis();
    private boolean mInternalMode = false;

    public static boolean isFeedbackEnabled() {
        return FireOsUtilities.isOnAmazonDevice() && AwsAuthConfigurationObserver.isAuthEnabled();
    }

    /**
     * Picks a display string for the URL in this order: the exact-match table, then the start-page
     * prefix, then any chrome or distiller URI, which gets the browser's name. Any other URL is
     * returned unchanged, so an ordinary web page shows its full address.
     */
    private String getFriendlyName(String url) {
        Integer id = SlateUrlConstants.URL_FRIENDLY_NAMES.get(url);
        if (id != null) {
            return getString(id);
        }
        // Naive implementation of *.start-page. We should check all cases.
        if (url.startsWith(SILK_HOME_URL_PREFIX)) {
            return getString(R.string.start_page_url_friendly_name);
        }
        return (SlateUrlUtilities.isChromeUri(url) || SlateUrlUtilities.isChromeDistillerUri(url))
                ? getString(R.string.silk_url_friendly_name)
                : url;
    }

    private final TextWatcher mFeedbackTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only when the text has something other than whitespace. The click
            // handler checks this again before uploading.
            mSendButton.setEnabled(!s.toString().trim().isEmpty());
        }
    };

    private final View.OnClickListener mSendButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String feedbackText = mFeedback.getText().toString().trim();

            if (!feedbackText.isEmpty()) {
                mFeedbackData.setFeedbackText(feedbackText);
                // The spinners and list are read only in internal mode. They are assigned only
                // once enableInternalFeedback has loaded both maps.
                if (mInternalMode) {
                    mFeedbackData.setIssueFolderId(
                            mIssueFolderMap.get(mIssueFolderName.getSelectedItem().toString()));
                    mFeedbackData.setIssueTitle(mIssueTitle.getText().toString().trim());
                    mFeedbackData.setIssuePriority(mIssuePriority.getSelectedItem().toString());

                    ArrayList<String> issueLabels = new ArrayList<>();

                    // Each checked row's display text is turned into its mapped label value. Only
                    // checked positions are collected.
                    for (int i = 0; i < mIssueLabels.getCount(); i++) {
                        if (mIssueLabels.isItemChecked(i)) {
                            issueLabels.add(
                                    mIssueLabelMap.get(
                                            (mIssueLabels.getItemAtPosition(i).toString())));
                        }
                    }
                    mFeedbackData.setIssueLabels(issueLabels);
                }
                // With the checkbox off, the URL is removed from the data before upload, so it is
                // never sent.
                if (!mSendUrl.isChecked()) {
                    mFeedbackData.clearUrl();
                }

                (new FeedbackUploader(v.getContext(), mFeedbackData)).upload();
                // The upload, the metrics send and finish happen in that order. The later onPause
                // then sees isFinishing and records the length of the text.
                mFeedbackMetrics.send();
                finish();
            }
        }
    };

    private final View.OnTouchListener mHideKeyboardWhenTouched = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // normally.
            return false;
        }
    };

    private final View.OnTouchListener mShowInternalFeedback = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Enable showing internal feedback page if the description is pressed 5 times, if
            // internal feedback page is not currently displayed.
            if (!mInternalMode) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - mTapStartMillis > 1000) {
                    mTapStartMillis = currentTime;
                    mTapCount = 1;
                } else {
                    mTapCount++;
                }

                if (mTapCount >= 5) {
                    mInternalMode = true;
                    enableInternalFeedback();
                }
            }
            return false;
        }
    };

    /**
     * A callback for when the user clicked "No" on the login required modal dialog.
     */
    private final DialogInterface.OnClickListener mNegativeClickListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            FeedbackActivity.this.finish();
        }
    };

    /**
     * Called once for each view visited by {@link #walkViewHierarchy}.
     */
    private interface OnVisitViewListener {
        public void onVisitView(View v);
    }

    private final FeedbackMetrics mFeedbackMetrics = new FeedbackMetrics();

    private Spinner mIssueFolderName = null;
    private ListView mIssueLabels = null;
    private Spinner mIssuePriority = null;
    private EditText mIssueTitle = null;

    /**
     * Depth-first, pre-order: each view is visited before its children. Null children are skipped.
     */
    private static void walkViewHierarchy(View v, OnVisitViewListener l) {
        if (v != null) {
            l.onVisitView(v);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0, c = g.getChildCount(); i < c; i++) {
                    walkViewHierarchy(g.getChildAt(i), l);
                }
            }
        }
    }

    private boolean isSignedIn() {
        // A fresh account manager is created on every call, so onResume always sees the current
        // sign-in state.
        return new MAPAccountManager(this).getAccount() != null;
    }

    private void showLoginRequiredDialog() {
        new LoginRequiredDialog(mNegativeClickListener)
            .show(getFragmentManager(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 1 is the browser process type.
            BrowserStartupController.get(this, 1)
                    .startBrowserProcessesSync(false);
        } catch (ProcessInitException e) {
            Log.e(TAG, "Failed to start browser process.", e);
            finish();
            return;
        }
        setContentView(R.layout.feedback_activity);
        FireOs2ActivityHelper.prepareFireOSActivity(getWindow());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Gives every non-EditText view in the main layout the keyboard-hiding touch listener. The
        // description view's listener is replaced at the end of onCreate, because a view holds
        // only one touch listener.
        walkViewHierarchy(findViewById(R.id.feedback_main_layout), new OnVisitViewListener() {
            @Override
            public void onVisitView(View v) {
                // EditText fields require their own logic to get focus when appropriate
                if (!(v instanceof EditText)) {
                    v.setOnTouchListener(mHideKeyboardWhenTouched);
                }
            }
        });

        mFeedback = (EditText) findViewById(R.id.feedback_edit);
        mFeedback.addTextChangedListener(mFeedbackTextWatcher);
        mSendUrl = (CheckBox) findViewById(R.id.feedback_include_url);
        mUrl = (TextView) findViewById(R.id.feedback_url);
        mSendButton = (Button) findViewById(R.id.feedback_send);
        mSendButton.setOnClickListener(mSendButtonOnClickListener);

        FeedbackCollector feedbackCollector = FeedbackCollector.getInstance();
        // A null collector means no data was gathered for this screen, so nothing can be sent.
        if (feedbackCollector == null) {
            Log.e(TAG, "Finishing FeedbackActivity because I couldn't get a FeedbackCollector. "
                       + "Are you launching me using FeedbackAction?");
            finish();
            return;
        }

        // Boolean.valueOf returns false for a missing or non-"true" value. The URL checkbox
        // therefore starts checked unless private browsing was reported as "true".
        boolean incognito = Boolean.valueOf(feedbackCollector.getExtraFeedbackData(
                "private_browsing"));
        mSendUrl.setChecked(!incognito);

        mFeedbackData = feedbackCollector.getFeedbackData();
        mUrl.setText(getFriendlyName(mFeedbackData.getUrl()));

        // After recreation, the saved flag brings the internal panel back. On a fresh start the
        // flag is false, and enableInternalFeedback does nothing.
        mInternalMode = (savedInstanceState == null) ? mInternalMode :
                savedInstanceState.getBoolean(INTERNAL_MODE_STATE_KEY, mInternalMode);
        enableInternalFeedback();
        findViewById(R.id.feedback_description).setOnTouchListener(mShowInternalFeedback);
    }

    /**
     * Does nothing unless internal mode is on. It reloads both maps on each call, and the panel is
     * shown only when both of them parsed; otherwise internal mode is turned off.
     */
    private void enableInternalFeedback() {
        if (mInternalMode) {
            initializeIssueMaps();
            if (mIssueFolderMap != null && mIssueLabelMap != null) {
                findViewById(R.id.internal_feedback).setVisibility(View.VISIBLE);
                mIssueTitle = (EditText) findViewById(R.id.issue_title);
                mIssueFolderName = (Spinner) findViewById(R.id.issue_team_name);
                mIssuePriority = (Spinner) findViewById(R.id.issue_priority);
                mIssueLabels = (ListView) findViewById(R.id.issue_labels);
                // The spinner and list show map keys in HashMap iteration order, which is not
                // sorted.
                mIssueFolderName.setAdapter(
                        new ArrayAdapter<String>(this, android.R.layout
                                .simple_spinner_dropdown_item,
                                mIssueFolderMap.keySet().toArray(
                                        new String[mIssueFolderMap.keySet().size()])));
                mIssuePriority.setAdapter(
                        new ArrayAdapter<String>(this, android.R.layout
                                .simple_spinner_dropdown_item,
                                ISSUE_PRIORITIES));
                mIssueLabels.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mIssueLabels.setAdapter(new ArrayAdapter<String>(this, android.R.layout
                        .simple_list_item_multiple_choice,
                                mIssueLabelMap.keySet().toArray(
                                        new String[mIssueLabelMap.keySet().size()])));
            } else {
                mInternalMode = false;
            }
        }
    }

    private void initializeIssueMaps() {
        mIssueFolderMap = getMapFromResource(R.raw.feedback_issue_team_map);
        mIssueLabelMap = getMapFromResource(R.raw.feedback_issue_label_map);
    }

    private Map<String, String> getMapFromResource(int id) {
        // The "\A" delimiter makes the whole stream a single token. try-with-resources closes the
        // scanner and the raw resource stream.
        try (Scanner s = new Scanner(getResources().openRawResource(id)).useDelimiter("\\A")) {
            return getMapFromResourceScanner(s);
        }
    }

    /**
     * This should only be used directly for unit testing to avoid having to mock out the
     * result of the R.raw file.
     */
    @VisibleForTesting
    /* package */ Map<String, String> getMapFromResourceScanner(Scanner scanner) {
        // Expects an object whose "items" array holds objects with "key" and "value" strings. Null
        // is returned for empty input, a missing or empty array, a missing field, or JSON that
        // cannot be parsed. For duplicate keys, the last value wins.
        Map<String, String> map = null;
        try {
            JSONObject root = new JSONObject(scanner.hasNext() ? scanner.next() : "");
            JSONArray items = root.getJSONArray("items");
            if (items != null && items.length() > 0) {
                Map<String, String> tmpMap = new HashMap<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    tmpMap.put(item.getString("key"), item.getString("value"));
                }
                // Read-only, so callers cannot change the shared maps.
                map = Collections.unmodifiableMap(tmpMap);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse json as feedback map. " + e);
        }
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isSignedIn = isSignedIn();
        mFeedbackMetrics.resume(isSignedIn);
        // The login dialog appears on every resume while signed out. Its negative button finishes
        // the activity.
        if (!isSignedIn) {
            showLoginRequiredDialog();
        }
    }

    @Override
    protected void onPause() {
        if (isFinishing()) {
            // This is the character count of the text, measured only when the activity is really
            // finishing and not on a temporary pause.
            final int bytesOfFeedback =  mFeedback.getText().length();
            mFeedbackMetrics.finishing(bytesOfFeedback);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INTERNAL_MODE_STATE_KEY, mInternalMode);
    }
}
