/*
 * Activity where the user writes feedback, picks a category and chooses whether to include the
 * current page URL. onCreate first runs onCreateFeedbackBase, which sets the layout, wires the
 * send button, builds the FeedbackCollector and fills FeedbackChoices with parallel translated and
 * root-locale category lists; it then may insert the collections category and selects the default
 * category from the intent. Each resume opens a new metrics object, shows a login-required dialog
 * if no account name is known, shows a readable form of the page URL and unchecks include-URL for
 * private browsing. Five quick taps on the description switch on an internal panel filled from two
 * raw JSON resources; the flag is kept in saved state across recreation. When the activity is
 * finishing, onPause records send or cancel and sign-in counts and closes the metrics object.
 */
package com.amazon.slate.feedback;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.CancelAndFinishClickListener;
import com.amazon.slate.CancelAndFinishKeyListener;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.SlateStartupUtilities;
import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.metrics.FeedbackMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.chromium.base.IntentUtils;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackActivityDefault extends AppCompatActivity {
    /** Feedback is sent only from an Amazon device whose AWS sign-in is set up. */
    public static boolean isFeedbackEnabled() {
        return com.amazon.fireos.FireOsUtilities.isOnAmazonDevice()
                && com.amazon.awsauth.AwsAuthConfigurationObserver.isAuthEnabled();
    }

    /**
     * These internal-panel views, and mIssueLabels below, are looked up only in
     * enableInternalFeedback, so they stay null until internal mode is on and both maps have
     * loaded.
     */
    public EditText mEmailAlias;
    public EditText mFeedback;
    public EditText mIssueTitle;
    public Spinner mIssueFolderName;
    public Spinner mIssuePriority;

    /**
     * Unmodifiable map parsed from R.raw.feedback_issue_team_map; its keys are the folder spinner
     * entries.
     */
    public Map mIssueFolderMap;

    /**
     * Unmodifiable map parsed from R.raw.feedback_issue_label_map; its keys are the rows of the
     * multi-choice label list.
     */
    public Map mIssueLabelMap;

    public ListView mIssueLabels;

    /**
     * Set by the tap listener or restored from saved state; once it is true, the tap listener
     * stops counting.
     */
    public boolean mInternalMode;

    /**
     * Shown in the priority spinner in this order.
     */
    public static final String[] ISSUE_PRIORITIES = {"None", "Low", "Medium", "High"};

    /**
     * Tap counter and window start for the hidden gesture; the window starts at construction time,
     * so an early first tap just increments from zero to one.
     */
    public int mTapCount;
    public long mTapStartMillis;
    public final int mActivityLayoutId = R.layout.feedback_activity;
    /**
     * Holds two lists that are kept index-aligned: every insert or removal is applied to both the
     * translated list and the root-locale list.
     */
    public FeedbackChoices mFeedbackChoices;
    public FeedbackCollector mFeedbackCollector;
    /**
     * Its mMetrics is replaced with a new instance on every resume and is closed only when onPause
     * runs while finishing.
     */
    public final FeedbackMetrics mFeedbackMetrics = new FeedbackMetrics();
    public FeedbackData mFeedbackData;
    public Spinner mCategorySpinner;
    public Button mSendButton;
    public CheckBox mSendUrl;
    public final int mChoicesResId = R.array.tablet_feedback_category_array;
    /**
     * Computed once at construction; when false, onCreateFeedbackBase removes the voice search
     * category from both choice lists.
     */
    public final boolean mVoiceSearchEnabled;
    public TextView mUrl;
    public final TextWatcher mFeedbackTextWatcher;
    public final OnTouchListener mHideKeyboardWhenTouched;

    public final OnTouchListener mShowInternalFeedback;

    public FeedbackActivityDefault() {
        // Voice search counts as enabled only when the policy shows the voice icon and the account
        // manager returns an account.
        boolean voiceSearchEnabled = true;
        VoiceSearchPolicy voiceSearchPolicy = VoiceSearchPolicy$LazyHolder.INSTANCE;
        if (!voiceSearchPolicy.shouldShowVoiceIcon()
                || voiceSearchPolicy.mMapAccountManager.getAccount() == null) {
            voiceSearchEnabled = false;
        }
        this.mVoiceSearchEnabled = voiceSearchEnabled;
        this.mTapStartMillis = System.currentTimeMillis();
        this.mFeedbackTextWatcher =
                new TextWatcher() {
                    @Override
                    public final void afterTextChanged(Editable editable) {
                        // Send is enabled only when the text has a non-whitespace character, so a
                        // text of three spaces keeps it disabled.
                        mSendButton.setEnabled(!editable.toString().trim().isEmpty());
                    }

                    @Override
                    public final void beforeTextChanged(
                            CharSequence sequence, int start, int count, int after) {}

                    @Override
                    public final void onTextChanged(
                            CharSequence sequence, int start, int before, int count) {}
                };
        this.mHideKeyboardWhenTouched =
                new OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent event) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Returning false leaves the touch unconsumed, so the view still handles
                        // it normally after the keyboard is hidden.
                        return false;
                    }
                };
        this.mShowInternalFeedback =
                new OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent event) {
                        // Five taps within a second of the first one switch on internal mode.
                        if (!mInternalMode) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The window is measured from the first tap, not the latest one: taps
                            // at 0, 200, 400, 600 and 800 ms reach a count of 5, while a tap 1001
                            // ms after the window start restarts the count at 1 with a new start
                            // time.
                            if (currentTimeMillis - mTapStartMillis > 1000L) {
                                mTapStartMillis = currentTimeMillis;
                                mTapCount = 1;
                            } else {
                                mTapCount++;
                            }
                            if (mTapCount >= 5) {
                                mInternalMode = true;
                                // The flag is set first because enableInternalFeedback returns
                                // immediately while mInternalMode is false.
                                enableInternalFeedback();
                            }
                        }
                        return false;
                    }
                };
    }

    /**
     * Expects one token holding a JSON object whose "items" array contains objects with "key" and
     * "value" strings; for example {"items":[{"key":"A","value":"x"}]} gives {A=x}. An empty
     * scanner leaves the input as "", which fails to parse and returns null. Duplicate keys keep
     * the later value.
     */
    public static Map getMapFromResourceScanner(final Scanner scannerValue) {
        String jsonInput = "";
        try {
            if (scannerValue.hasNext()) {
                jsonInput = scannerValue.next();
            }
            final JSONArray jsonItems = new JSONObject(jsonInput).getJSONArray("items");

            // An empty items array returns null, the same as a parse failure, so callers treat
            // both cases as map unavailable.
            if (jsonItems == null || jsonItems.length() <= 0) {
                return null;
            }

            final HashMap<String, String> tempHashMap = new HashMap<>();
            for (int i = 0; i < jsonItems.length(); i++) {
                final JSONObject jsonItem = (JSONObject) jsonItems.get(i);
                tempHashMap.put(jsonItem.getString("key"), jsonItem.getString("value"));
            }
            // The map is backed by a HashMap, so the order of keys, and therefore of spinner rows,
            // follows hashing rather than the file order.
            return Collections.unmodifiableMap(tempHashMap);
        } catch (final JSONException e) {
            Log.e("cr_FeedbackActivityDefault", "Failed to parse json as feedback map. " + e);
            return null;
        }
    }

    /**
     * Depth-first over the whole tree. Every view that is not an EditText, including ViewGroups,
     * gets the hide-keyboard listener, so touching outside a text field hides the keyboard while
     * tapping a field keeps it open. This replaces any touch listener those views already had.
     */
    public static void walkViewHierarchy(final View currentView, final FeedbackActivityTouchHolder attachHolder) {
        if (currentView == null) {
            return;
        }
        final FeedbackActivityDefault activityLayout = attachHolder.activity;
        if (!(currentView instanceof EditText)) {
            currentView.setOnTouchListener(activityLayout.mHideKeyboardWhenTouched);
        }
        if (!(currentView instanceof ViewGroup)) {
            return;
        }
        final ViewGroup currentViewGroup = (ViewGroup) currentView;
        final int childViewCount = currentViewGroup.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            walkViewHierarchy(currentViewGroup.getChildAt(i), attachHolder);
        }
    }

    public final void enableInternalFeedback() {
        if (!this.mInternalMode) {
            return;
        }
        // Both maps are reparsed on every call; this runs once from onCreate and again when the
        // tap gesture completes.
        this.mIssueFolderMap = getMapFromResource(R.raw.feedback_issue_team_map);
        this.mIssueLabelMap = getMapFromResource(R.raw.feedback_issue_label_map);
        // When either map failed to load, the internal panel stays hidden.
        if (this.mIssueFolderMap == null || this.mIssueLabelMap == null) {
            return;
        }
        View feedbackInternalLayout = findViewById(R.id.internal_feedback);
        feedbackInternalLayout.setVisibility(View.VISIBLE);

        this.mEmailAlias = (EditText) findViewById(R.id.e_id_alias);
        this.mIssueTitle = (EditText) findViewById(R.id.issue_title);
        this.mIssueFolderName = (Spinner) findViewById(R.id.issue_team_name);
        this.mIssuePriority = (Spinner) findViewById(R.id.issue_priority);
        this.mIssueLabels = (ListView) findViewById(R.id.issue_labels);
        ArrayAdapter labelAdapter =
                new ArrayAdapter<Object>(
                        this,
                        android.R.layout.simple_spinner_dropdown_item,
                        (String[])
                                mIssueFolderMap.keySet()
                                        .toArray(new String[mIssueFolderMap.keySet().size()]));

        this.mIssueFolderName.setAdapter(labelAdapter);

        ArrayAdapter priorityAdapter =
                new ArrayAdapter<Object>(
                        this,
                        android.R.layout.simple_spinner_dropdown_item,
                        ISSUE_PRIORITIES);

        this.mIssuePriority.setAdapter(priorityAdapter);

        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, which matches the multiple-choice row
        // layout so several labels can be checked.
        this.mIssueLabels.setChoiceMode(2);
        ArrayAdapter labelAdapter2 =
                new ArrayAdapter<Object>(
                        this,
                        android.R.layout.simple_list_item_multiple_choice,
                        (String[])
                                mIssueLabelMap.keySet()
                                        .toArray(new String[mIssueLabelMap.keySet().size()]));

        this.mIssueLabels.setAdapter(labelAdapter2);
    }

    public final Map getMapFromResource(final int resourceId) {
        // The \A delimiter matches only at the start of input, so the single next() token is the
        // entire resource content.
        final Scanner scanner = new Scanner(getResources().openRawResource(resourceId)).useDelimiter("\\A");
        try {
            Map result = getMapFromResourceScanner(scanner);
            if(scanner != null)
                scanner.close();
            return result;
        } catch (final Throwable th) {
            if (scanner != null) {
                try {
                    scanner.close();
                } catch (final Throwable th2) {
                }
            }
            throw th;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Must run first: it sets the content view, mSendButton (which the text watcher uses) and
        // mFeedbackChoices, which the code below reads.
        onCreateFeedbackBase(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EditText feedbackTextField = (EditText) findViewById(R.id.feedback_edit);
        this.mFeedback = feedbackTextField;
        feedbackTextField.addTextChangedListener(this.mFeedbackTextWatcher);

        this.mSendUrl = (CheckBox) findViewById(R.id.feedback_include_url);

        View feedbackLayout = findViewById(R.id.feedback_main_layout);
        walkViewHierarchy(feedbackLayout, new FeedbackActivityTouchHolder(this));

        // Without a saved bundle the current value is kept, which is false on a new instance.
        this.mInternalMode =
                savedInstanceState == null
                        ? this.mInternalMode
                        : savedInstanceState.getBoolean("FeedbackInternalMode", this.mInternalMode);
        enableInternalFeedback();
        View feedbackDescView = findViewById(R.id.feedback_description);
        // Set after the hierarchy walk, so on this view it replaces the hide-keyboard listener
        // installed there.
        feedbackDescView.setOnTouchListener(this.mShowInternalFeedback);

        this.mCategorySpinner = (Spinner) findViewById(R.id.feedback_category);

        ArrayList feedbackTranslatedChoices = this.mFeedbackChoices.mTranslatedStrings;

        if (CollectionsPolicy$LazyHolder.INSTANCE.isUiEnabled()) {
            // Targets the slot before the last entry: with six choices the index is 5, so the
            // collections entry sits just above the final category.
            int feedbackEntryIndex =
                    feedbackTranslatedChoices.isEmpty() ? 0 : feedbackTranslatedChoices.size() - 1;

            FeedbackChoices choices = this.mFeedbackChoices;
            String translatedFeedbackString =
                    getString(R.string.feedback_category_collections_feature);
            // A Locale.ROOT context reads the untranslated resource, so the English list gets its
            // own string for the new entry.
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.locale = Locale.ROOT;
            Context context = createConfigurationContext(configuration);
            String englishFeedbackString =
                    context.getString(R.string.feedback_category_collections_feature);

            ArrayList englishFeedbackChoices = choices.mEnglishStrings;
            ArrayList translatedFeedbackChoices = choices.mTranslatedStrings;

            // Inserting at the same index in both lists keeps them aligned; if either list is
            // empty, nothing is inserted.
            if (!translatedFeedbackChoices.isEmpty()
                    && !englishFeedbackChoices.isEmpty()
                    && feedbackEntryIndex <= translatedFeedbackChoices.size()
                    && feedbackEntryIndex <= englishFeedbackChoices.size()) {
                translatedFeedbackChoices.add(feedbackEntryIndex, translatedFeedbackString);
                englishFeedbackChoices.add(feedbackEntryIndex, englishFeedbackString);
            }
        }

        ArrayAdapter<String> categorySpinnerAdapter =
                new ArrayAdapter<>(
                        this,
                        R.layout.feedback_dropdown_item,
                        this.mFeedbackChoices.mTranslatedStrings);
        this.mCategorySpinner.setAdapter(categorySpinnerAdapter);

        // The default category comes from the string resource ID in the DEFAULT_SELECTION extra,
        // or from FeedbackAction's default when the extra is absent, and is matched to a spinner
        // row by text.
        String feedbackCategoryStr =
                getString(getIntent()
                        .getIntExtra("DEFAULT_SELECTION", FeedbackAction.DEFAULT_SELECTION_RES_ID));

        int feedbackCategoryPos = categorySpinnerAdapter.getPosition(feedbackCategoryStr);
        this.mCategorySpinner.setSelection(feedbackCategoryPos);
    }

    public final void onCreateFeedbackBase(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser process is started synchronously before the state check and before any view
        // is inflated.
        SlateStartupUtilities.startBrowserProcessSync(this);
        SlateApplicationState.checkState("FeedbackActivityBase.onCreate", 5, 3, 4);
        setContentView(this.mActivityLayoutId);
        this.mUrl = (TextView) findViewById(R.id.feedback_url);
        Button feedbackSendButton = (Button) findViewById(R.id.feedback_send);
        this.mSendButton = feedbackSendButton;
        feedbackSendButton.setOnClickListener(
                new FeedbackActivityBase$1(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The collector is built from the metadata passed in the intent; its metadata is read
        // again on each resume.
        FeedbackMetadata parsedFeedbackMetadata =
                IntentUtils.safeGetParcelableExtra(getIntent(), "FEEDBACK_METADATA_KEY");
        this.mFeedbackCollector = new FeedbackCollector(this, parsedFeedbackMetadata);
        this.mFeedbackData = this.mFeedbackCollector.getFeedbackData();
        Configuration currentConfiguration = getResources().getConfiguration();
        // Resources read through this root-locale context give the untranslated category names,
        // which are index-aligned with the translated ones.
        Configuration configuration = new Configuration(currentConfiguration);
        configuration.locale = Locale.ROOT;
        Context someContext = createConfigurationContext(configuration);
        FeedbackChoices feedbackChoices = new FeedbackChoices();
        List feedbackTranslatedChoices =
                Arrays.asList(getResources().getStringArray(this.mChoicesResId));
        feedbackChoices.mTranslatedStrings = new ArrayList<String>(feedbackTranslatedChoices);
        List feedbackEnglishChoices =
               Arrays.asList(someContext.getResources()
                        .getStringArray(this.mChoicesResId));
        feedbackChoices.mEnglishStrings = new ArrayList<String>(feedbackEnglishChoices);

        // Removal is by value in each list, using each list's own language, so both lists drop the
        // same entry.
        if (!this.mVoiceSearchEnabled) {
            feedbackChoices.mTranslatedStrings.remove(
                    getString(R.string.feedback_category_voice_search));
            feedbackChoices.mEnglishStrings.remove(
                    someContext.getString(R.string.feedback_category_voice_search));
        }
        this.mFeedbackChoices = feedbackChoices;
    }

    @Override
    public final void onPause() {
        // Metrics are recorded only when the activity is really closing, not when it is merely
        // moving to the background.
        if (this.isFinishing()) {
            FeedbackMetrics feedbackMetrics = this.mFeedbackMetrics;
            int size = this.mFeedback.getText().length();

            // A cancel with typed text records the text length as the count; for example, 42
            // characters gives 42.
            if (!feedbackMetrics.mSendButtonClicked && size > 0) {
                feedbackMetrics.mMetrics.addCount("CancelWithSomeFeedback", (double) size, Unit.NONE);
            }

            Metrics metrics;
            String event;
            double x;
            Unit count;

            metrics = feedbackMetrics.mMetrics;
            event = "SendOrCancel";
            // SendOrCancel is 1 when send was clicked and 0 otherwise.
            if (feedbackMetrics.mSendButtonClicked) {
                x = 1.0;
            } else {
                x = 0.0;
            }
            count = Unit.NONE;
            metrics.addCount(event, x, count);

            metrics = feedbackMetrics.mMetrics;
            event = "SignedIn";
            if (feedbackMetrics.mSignedIn) {
                x = 1.0;
            } else {
                x = 0.0;
            }
            count = Unit.NONE;
            metrics.addCount(event, x, count);

            // Closes the metrics object that was opened in onResumeFeedbackBase.
            feedbackMetrics.mMetrics.close();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Runs first so the collector and its metadata are refreshed before the include-URL box is
        // set.
        onResumeFeedbackBase();
        FeedbackCollector feedbackCollector = this.mFeedbackCollector;
        if (feedbackCollector != null) {
            FeedbackMetadata feedbackCollectorMetadata = feedbackCollector.mMetaData;
            boolean isPrivateBrowsing =
                    feedbackCollectorMetadata != null && feedbackCollectorMetadata.mPrivateBrowsing;
            // The box is unchecked only for private browsing; when the metadata is null it is
            // checked.
            this.mSendUrl.setChecked(!isPrivateBrowsing);
        }
    }

    public final void onResumeFeedbackBase() {
        super.onResume();

        FeedbackCollector feedbackCollector = this.mFeedbackCollector;
        // Signed in means a collector exists and its metadata has a non-empty account name.
        boolean isSignedIn = feedbackCollector != null
                && !TextUtils.isEmpty(this.mFeedbackCollector.mMetaData.mAmazonAccountName);
        FeedbackMetrics feedbackMetrics = this.mFeedbackMetrics;
        feedbackMetrics.getClass();
        feedbackMetrics.mMetrics = Metrics.newInstance("Feedback");
        feedbackMetrics.mSignedIn = isSignedIn;

        if (!isSignedIn) {
            // Both dialog listeners share one reporter with the Feedback prefix.
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            MetricReporter metricReporter = MetricReporter.withPrefixes("Feedback");
            CancelAndFinishKeyListener firstDialogCallback =
                    new CancelAndFinishKeyListener(metricReporter, this);
            CancelAndFinishClickListener secondDialogCallback =
                    new CancelAndFinishClickListener(metricReporter, this);
            LoginRequiredDialog.showDefaultBehaviorDialog(
                    R.string.feedback_login_required_dialog_title,
                    LoginRequiredDialog.DEFAULT_MESSAGE,
                    secondDialogCallback,
                    firstDialogCallback,
                    metricReporter,
                    supportFragmentManager,
                    "FeedbackLoginRequiredDialog");
        }

        if (this.mFeedbackCollector != null) {
            // The feedback data is fetched again on every resume, replacing the copy made in
            // onCreateFeedbackBase.
            FeedbackData collectorFeedbackData = this.mFeedbackCollector.getFeedbackData();
            this.mFeedbackData = collectorFeedbackData;

            if (this.mUrl != null) {
                String feedbackDataUrl = collectorFeedbackData.mUrl;
                // The display name is chosen in this order: the friendly-name table, then null,
                // start page, chrome URI, distiller scheme and finally the raw URL. For example, a
                // chrome-distiller URL shows its original page URL instead.
                Integer friendlyNameRes =
                        SlateUrlConstants.URL_FRIENDLY_NAMES.get(feedbackDataUrl);
                String feedbackFriendlyName;

                if (friendlyNameRes != null) {
                    feedbackFriendlyName = getString(friendlyNameRes);
                } else if (feedbackDataUrl == null) {
                    feedbackFriendlyName = null;
                } else if (SlateUrlConstants.isStartPageUrl(feedbackDataUrl)) {
                    feedbackFriendlyName = getString(R.string.start_page_url_friendly_name);
                } else if (SlateUrlUtilities.isChromeUri(feedbackDataUrl)) {
                    feedbackFriendlyName = getString(R.string.silk_url_friendly_name);
                } else {
                    Uri feedbackUri = Uri.parse(feedbackDataUrl);
                    if (feedbackUri == null
                            || !"chrome-distiller".equalsIgnoreCase(feedbackUri.getScheme())) {
                        feedbackFriendlyName = feedbackDataUrl;
                    } else {
                        feedbackFriendlyName =
                                DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(
                                        feedbackDataUrl);
                    }
                }
                this.mUrl.setText(feedbackFriendlyName);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so the internal panel reopens after recreation.
        outState.putBoolean("FeedbackInternalMode", this.mInternalMode);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Finishing here means the following onPause sees isFinishing() as true and records the
        // metrics.
        finish();
        return true;
    }
}
