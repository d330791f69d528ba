/*
 * Dismisses the enable-personalization card on the home page, then points the user at the settings
 * gear. Dismissal collapses the card's grid cell, writes a boolean preference, and smooth-scrolls
 * the home page recycler to its top. When that scroll stops, the scroller's callback looks up both
 * settings buttons in the activity, picks one by screen orientation, registers a tutorial on it
 * and emits a seen metric. The activity is unwrapped from the item view's context, and the
 * reporter and key-value store come from the constructor.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager.LayoutParams;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

/**
 * View holder for the Just For You (JFY) Enable Personalization Card.
 */
public abstract class JustForYouEnablePersonalizationViewHolder
    extends RecyclablePresenter$ViewHolder {
  // Context objects
  public final Activity mActivity;
  /**
   * Holds the flag that marks the card as dismissed.
   */
  public final KeyValueStoreManager mKeyValueStoreManager;
  public final MetricReporter mMetricReporter;

  // View references
  public final View mItemView;
  /**
   * Assigned only inside the scroller's onStop callback, so it is null until a dismissal scroll
   * has finished.
   */
  public ImageView mLandscapeModeSettingsButtonImageView;
  public ImageView mPortraitModeSettingsButtonImageView;

  // Metric emission tracking
  public boolean mEnablePersonalizationCardSeenMetricEmitted;

  // Utility classes
  public final SlateDisplayUtilities mSlateDisplayUtilities;

  public JustForYouEnablePersonalizationViewHolder(
      View itemView,
      MetricReporter metricReporter,
      KeyValueStoreManager keyValueStoreManager) {
    super(itemView);

    // View.
    mItemView = itemView;

    // Context objects.
    mActivity = SlateContextUtilities.unwrapActivityFromContext(itemView.getContext());
    // Only an assertion, and execution continues if it fails; later code calls findViewById on
    // mActivity without a separate check.
    DCheck.isNotNull(mActivity);
    mMetricReporter = metricReporter;
    mKeyValueStoreManager = keyValueStoreManager;

    // Utility objects.
    mSlateDisplayUtilities = SlateDisplayUtilities.getInstance();
  }

  /**
   * The order matters: the card is collapsed and the preference saved before the scroll starts, so
   * the scroll-stop callback sees the final layout.
   */
  public final void dismissEnablePersonalizationCard() {
    mItemView.setVisibility(View.GONE);

    // The cast requires the item view to sit in a GridLayoutManager. Zeroing width, height and top
    // margin, not just hiding the view, removes the space its cell would keep.
    LayoutParams params = (LayoutParams) mItemView.getLayoutParams();
    params.width = 0;
    params.height = 0;
    params.topMargin = 0;
    mItemView.setLayoutParams(params);

    // Set the just for you enable personalization preference to true.
    mKeyValueStoreManager.writeBoolean("just_for_you_enable_personalization", true);

    // Scroll the home page back to the top.
    final RecyclerView homePageRecyclerView = (RecyclerView) mActivity.findViewById(R.id.home_page_recycler);
    DCheck.isNotNull(homePageRecyclerView, "Home page recyclerView should not be null here");
    // The preference has already been written, so a missing recycler skips only the scroll and the
    // tutorial.
    if (homePageRecyclerView == null) {
      return;
    }
    // onStop runs when the scroll to position 0 ends or is interrupted, so the buttons are looked
    // up after the layout has settled.
    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mItemView.getContext()) {
      @Override
      public void onStop() {
        super.onStop();

        if (mActivity != null) {
          mPortraitModeSettingsButtonImageView =
              mActivity.findViewById(R.id.portrait_mode_home_page_settings_button);
          DCheck.isNotNull(mPortraitModeSettingsButtonImageView);
          mLandscapeModeSettingsButtonImageView =
              mActivity.findViewById(R.id.landscape_mode_home_page_settings_button);
          DCheck.isNotNull(mLandscapeModeSettingsButtonImageView);
        }

        // Show in-context help for the JFY settings gear button.
        DisplayMetrics displayMetrics = mSlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(mActivity);
        // Taller than wide selects the portrait button. For example, 1200 by 1920 is portrait,
        // while 1920 by 1200 or a square display selects the landscape button.
        ImageView homePageSettingsButtonImageView =
            displayMetrics.heightPixels > displayMetrics.widthPixels
                ? mPortraitModeSettingsButtonImageView
                  : mLandscapeModeSettingsButtonImageView;
        // Either lookup may return null, and in that case neither the tutorial nor the metric is
        // produced.
        if (homePageSettingsButtonImageView == null) {
          return;
        }
        Tutorial tutorial = Tutorial.JUST_FOR_YOU_STARTPAGE_SETTINGS;
        tutorial.setUiInfo(
          homePageSettingsButtonImageView.getRootView(),
          homePageSettingsButtonImageView,
          R.string.home_tab_settings_jit_text_when_jfy_maybe_later_clicked,
          R.string.home_tab_settings_jit_text_when_jfy_maybe_later_clicked);
        // The register decides whether and when the tutorial appears, but the metric below is
        // emitted after this call either way.
        TutorialRegister.getInstance().showDelayedIfPossible(homePageSettingsButtonImageView.getContext(), tutorial);

        // Emit metric for showing the JFY settings JIT.
        emitMetric("SettingsGearJIT.Seen");
      }
    };
    smoothScroller.setTargetPosition(0);
    homePageRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
  }

  public final void emitMetric(String metricKey) {
    // Each call counts one occurrence of the key.
    mMetricReporter.emitMetric(1, metricKey);
  }
}
