/*
 * Holds the views and dependencies for the Just For You header row. The constructor finds the
 * title and personalize-feed button inside the item view and asserts both exist. It also keeps the
 * reporter, key-value store and experiment flag, which PersonalizeFeedClickListener reads from
 * this holder when the button is tapped.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

/**
 * View holder for the Just For You (JFY) header. 
 */
public final class JustForYouHeaderViewHolder extends RecyclablePresenter$ViewHolder {
  /**
   * Static, so callers can match the button's id without a holder instance.
   */
  public static final int PERSONALIZE_FEED_BUTTON_ID = R.id.just_for_you_personalize_feed_button;
  
  public final KeyValueStoreManager mKeyValueStoreManager;
  public final MetricReporter mMetricReporter;
  public final Button mPersonalizeFeedButton;
  public final TextView mTitleView;
  /**
   * Fixed at construction and passed unchanged to the opt-in dialog on each click.
   */
  public final boolean mIsJustForYouOptInV2ExperimentEnabled;
  public boolean mPersonalizeFeedButtonSeenMetricEmitted;

  public JustForYouHeaderViewHolder(
      View itemView,
      MetricReporter metricReporter,
      KeyValueStoreManager keyValueStoreManager,
      boolean isJustForYouOptInV2ExperimentEnabled) {
    super(itemView);

    // Set up views.
    TextView titleView = (TextView) itemView.findViewById(R.id.section_title);
    Button personalizeFeedButton = (Button) itemView.findViewById(PERSONALIZE_FEED_BUTTON_ID);

    // Only an assertion, so the field is still assigned if the view is missing.
    DCheck.isNotNull(titleView, "Title view should not be null");
    mTitleView = titleView;

    DCheck.isNotNull(personalizeFeedButton, "Personalize feed button should not be null");
    mPersonalizeFeedButton = personalizeFeedButton;

    // Context objects.
    mMetricReporter = metricReporter;
    mKeyValueStoreManager = keyValueStoreManager;
    mIsJustForYouOptInV2ExperimentEnabled = isJustForYouOptInV2ExperimentEnabled;
  }
}
