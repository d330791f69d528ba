/*
 * Feedback screen: onCreate first calls onCreateBase, which starts the browser process
 * synchronously, sets the layout, wires the send button, builds a FeedbackCollector from intent
 * metadata and reads its FeedbackData. onCreate then binds the remaining views and fills the URL
 * line from that data, so it depends on onCreateBase having run. onResume re-reads the feedback
 * data and shows a friendly name for its URL. The collector and data fields are the state these
 * three methods share.
 */
package com.amazon.slate.echo.feedback;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.SlateStartupUtilities;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.feedback.FeedbackActivityBase$1;
import com.amazon.slate.feedback.FeedbackCollector;
import com.amazon.slate.feedback.FeedbackData;
import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.metrics.FeedbackMetrics;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.base.IntentUtils;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.ui.widget.Toast;

/** Feedback screen for Slate that displays current information */
public class FeedbackActivityEcho extends AppCompatActivity {
  public EditText mFeedback;
  public Spinner mFeedbackDropdown;
  public ImageView mFeedbackDropdownSelector;
  public RatingBar mStarRating;
  public TextView mFeedbackUrl;
  public TextView mUrl;
  /**
   * Null until onCreateBase builds it from the "FEEDBACK_METADATA_KEY" intent extra; onResume
   * checks for null before using it.
   */
  public FeedbackCollector mFeedbackCollector;
  /**
   * Read once in onCreateBase and read again on each onResume.
   */
  public FeedbackData mFeedbackData;
  public final FeedbackMetrics mFeedbackMetrics = new FeedbackMetrics();
  /**
   * Layout resource that onCreateBase passes to setContentView.
   */
  public final int mActivityLayoutId;
  /**
   * String-array resource holding the feedback category choices.
   */
  public final int mChoicesResId;
  public Toast mCurrentToast;

  /**
   * Sets both resource ids at construction, before onCreate, because onCreateBase reads them.
   */
  public FeedbackActivityEcho() {
    mActivityLayoutId = R.layout.echo_feedback_activity;
    mChoicesResId = R.array.echo_feedback_choices_array;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Must come first: it sets the content view that the lookups below search and sets
    // mFeedbackData, which is used to fill the URL line.
    onCreateBase(savedInstanceState);
    mFeedback = findViewById(R.id.feedback_edit);
    mFeedbackUrl = findViewById(R.id.echo_feedback_url);
    mFeedbackDropdown = findViewById(R.id.feedback_dropdown);
    mFeedbackDropdownSelector = findViewById(R.id.feedback_dropdown_selector);
    mStarRating = findViewById(R.id.star_rating);
    Button cancelButton = findViewById(R.id.feedback_cancel);

    // The Done action combined with a raw multi-line input type lets the text wrap while the
    // keyboard's action key stays Done.
    mFeedback.setImeOptions(EditorInfo.IME_ACTION_DONE);
    mFeedback.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    InputMethodManager inputMethodManager =
        (InputMethodManager)
            mFeedback.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    mFeedback.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done hides the soft keyboard and consumes the event; any other action returns false
            // so the default handling applies.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              IBinder binder = v.getWindowToken();
              inputMethodManager.hideSoftInputFromWindow(binder, 0);
              return true;
            }
            return false;
          }
        });

    mFeedbackDropdownSelector.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The selector image opens the same spinner as tapping the spinner itself.
            mFeedbackDropdown.performClick();
          }
        });

    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Closes the screen without sending anything.
            finish();
          }
        });
    // Appends to any text the view already shows, with surrounding whitespace trimmed from the
    // URL.
    mFeedbackUrl.append(mFeedbackData.mUrl.trim());

    // Setup orientation text for accessibility
    AccessibilityManager acm =
        (AccessibilityManager) ContextUtils.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Keeps the manager only when at least one spoken-feedback service is enabled; otherwise it
    // becomes null. With no screen reader running the list is empty, acm ends up null and no
    // delegate is installed.
    acm =
        ((acm == null)
            ? false
            : !acm.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                .isEmpty())
            ? acm
            : null;
    if (acm != null) {
      mFeedbackDropdown.setAccessibilityDelegate(
          new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
              // After the default node info is filled, a combined description string is added to
              // the node's extras under a custom key; the two strings are joined with no
              // separator.
              super.onInitializeAccessibilityNodeInfo(host, info);
              Resources res = host.getContext().getResources();
              StringBuilder orientationText = new StringBuilder();
              orientationText.append(res.getString(R.string.echo_feedback_description));
              orientationText.append(res.getString(R.string.echo_feedback_choice_dropdown_description));
              Bundle extras = info.getExtras();
              extras.putString("com.amazon.accessibility.orientationText", orientationText.toString());
            }
          });
    }
  }

  /** Common feedback setup: starts the browser, inflates the layout and collects the feedback data. */
  public final void onCreateBase(Bundle savedInstanceState) {
    // The superclass onCreate has to run before setContentView and the view lookups.
    super.onCreate(savedInstanceState);
    // The browser process is started synchronously so that later steps can rely on it.
    SlateStartupUtilities.startBrowserProcessSync(
        /* caller= */ this);
    SlateApplicationState.checkState("FeedbackActivityBase.onCreate", 5, 3, 4);
    setContentView(mActivityLayoutId);
    mUrl = findViewById(R.id.feedback_url);
    Button button = findViewById(R.id.feedback_send);
    button.setOnClickListener(
        new FeedbackActivityBase$1(this));
    // The action bar depends on the theme, so the up arrow is enabled only when one exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    mFeedbackCollector =
        new FeedbackCollector(
            /* context = */ this,
            (FeedbackMetadata) IntentUtils.safeGetParcelableExtra(
                getIntent(), "FEEDBACK_METADATA_KEY"));
    mFeedbackData = mFeedbackCollector.getFeedbackData();

    // A copy of the configuration with Locale.ROOT resolves the default, unlocalized resources,
    // giving a second set of category strings alongside the localized set.
    Configuration configurationEnglish = new Configuration(getResources().getConfiguration());
    configurationEnglish.locale = Locale.ROOT;
    Context contextEnglish = createConfigurationContext(configurationEnglish);
    List<String> curLocaleCategories =
        new ArrayList<>(Arrays.asList(getResources().getStringArray(mChoicesResId)));
    List<String> enLocaleCategories =
        new ArrayList<>(Arrays.asList(contextEnglish.getResources().getStringArray(mChoicesResId)));
    String curLocaleCategory = getString(R.string.feedback_category_voice_search);
    String enLocaleCategory = contextEnglish.getString(R.string.feedback_category_voice_search);
    // List.remove(Object) drops only the first entry equal to the voice-search category and leaves
    // the list unchanged if there is none.
    curLocaleCategories.remove(curLocaleCategory);
    enLocaleCategories.remove(enLocaleCategory);
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (mFeedbackCollector != null && !TextUtils.isEmpty(mFeedbackCollector.mMetaData.mAmazonAccountName)) {}
    mFeedbackMetrics.getClass();
    Metrics metrics = Metrics.newInstance("Feedback");
    // Without a collector, the URL text is left as it is.
    if (mFeedbackCollector != null) {
      mFeedbackData = mFeedbackCollector.getFeedbackData();
      if (mUrl != null) {
        String url = mFeedbackData.mUrl;

        String urlName;
        // Lookup order: exact friendly-name entry, then null, then start page, then the chrome
        // scheme, then the distiller scheme, else the raw URL. For example, an https address with
        // no map entry is shown unchanged.
        Integer urlNameResId = SlateUrlConstants.URL_FRIENDLY_NAMES.get(url);
        if (urlNameResId != null) {
          urlName = getString(urlNameResId.intValue());
        } else if (url == null) {
          // A null name passed to setText leaves the view empty.
          urlName = null;
        } else if (SlateUrlConstants.isStartPageUrl(url)) {
          urlName = getString(R.string.start_page_url_friendly_name);
        } else {
          Uri uri = Uri.parse(url);
          // The scheme is compared case-insensitively; a URL without a scheme yields null here,
          // and the comparison is then false.
          if (uri != null && "chrome".equalsIgnoreCase(uri.getScheme())) {
            urlName = getString(R.string.silk_url_friendly_name);
          } else {
            Uri distillerUri = Uri.parse(url);
            if (distillerUri != null && "chrome-distiller".equalsIgnoreCase(distillerUri.getScheme())) {
              // A distiller page shows the original page URL it was built from rather than the
              // distiller address.
              urlName = DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(url);
            } else {
              urlName = url;
            }
          }
        }
        mUrl.setText(urlName);
      }
    }
  }
}
