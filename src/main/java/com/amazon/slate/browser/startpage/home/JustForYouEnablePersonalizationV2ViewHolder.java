package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.JustForYouGeneralPersonalizationOptInDialog;

import gen.base_module.R;

/**
 * The ViewHolder holding the heading, as well as the "Enable Personalization" button and
 * "Close" button in the EnablePersonalization card section.
 */
public final class JustForYouEnablePersonalizationV2ViewHolder
        extends JustForYouEnablePersonalizationViewHolder {
    // EnablePersonalization card containing the heading and buttons
    public final TextView mEnablePersonalizationTitleView;

    // Close button in EnablePersonalization card
    public final AppCompatImageButton mCloseButtonView;

    // EnablePersonalization button in EnablePersonalization card
    public final Button mEnablePersonalizationButtonView;

    /**
     * Looks up the title, close button and enable button in itemView. Each id must exist in the V2
     * layout; the checks report any that are missing.
     */
    public JustForYouEnablePersonalizationV2ViewHolder(
            View itemView, MetricReporter metricReporter, KeyValueStoreManager keyValueStoreManager) {
        super(itemView, metricReporter, keyValueStoreManager);
        TextView enablePersonalizationTitleView =
                itemView.findViewById(R.id.just_for_you_enable_personalization_v2_title);
        AppCompatImageButton closeButtonView =
                itemView.findViewById(R.id.just_for_you_enable_personalization_v2_close_button);
        Button enablePersonalizationButtonView =
                itemView.findViewById(R.id.just_for_you_enable_personalization_v2_button);

        mEnablePersonalizationTitleView = enablePersonalizationTitleView;
        DCheck.isNotNull(mEnablePersonalizationTitleView,
                "EnablePersonalizationV2 title view should not be null");

        mCloseButtonView = closeButtonView;
        DCheck.isNotNull(
                mCloseButtonView, "EnablePersonalizationV2 close button should not be null");

        mEnablePersonalizationButtonView = enablePersonalizationButtonView;
        DCheck.isNotNull(mEnablePersonalizationButtonView,
                "EnablePersonalizationV2 enable button should not be null");
    }

    /**
     * ClickListener for the following buttons:
     *   Enable Personalization Button (classId 0)
     *   Close Button (any other classId)
     */
    public static final class ClickListener implements View.OnClickListener {
        private final int classId;
        private final JustForYouEnablePersonalizationV2ViewHolder holder;

        public ClickListener(JustForYouEnablePersonalizationV2ViewHolder holder, int classId) {
            this.classId = classId;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // classId 0 opens the opt-in dialog. Every other value is treated as Close.
            switch (classId) {
                default: {
                    // Dismiss the EnablePersonalization card when user presses the Close button.
                    holder.dismissEnablePersonalizationCard();
                    // Show the Personalize feed button when user dismisses the card.
                    Button personalizeFeedButton = holder.mActivity.findViewById(
                            R.id.just_for_you_personalize_feed_button);
                    // The button is looked up in the whole activity, not in itemView. If it is
                    // absent, the check reports it and only the close metric is sent.
                    DCheck.isNotNull(
                            personalizeFeedButton, "Personalize feed button should not be null");
                    // The Seen metric is sent only when the button was found and made visible.
                    if (personalizeFeedButton != null) {
                        // Show
                        personalizeFeedButton.setVisibility(View.VISIBLE);
                        // Log the Personalizefeed button metric.
                        holder.emitMetric("PersonalizeFeedButton.Seen");
                    }

                    // Log EnablePersonalizationV2Close button metrics.
                    holder.emitMetric("EnablePersonalizationV2CloseButton.Clicked");
                    break;
                }
                // Opens the same dialog as V1, but with the personalise-on-positive flag set to
                // true. mActivity must be a FragmentActivity, or the cast throws.
                case 0: {
                    // Show the opt-in dialog to collect user personalization consent when
                    // EnablePersonalization button is pressed.
                    JustForYouGeneralPersonalizationOptInDialog.show(
                            (FragmentActivity) holder.mActivity, /*shouldPersonalizeFeedOnPositiveButton*/
                            true, holder.mMetricReporter, holder.mKeyValueStoreManager);
                    // Log EnablePersonalizationV2Button metrics.
                    holder.emitMetric("EnablePersonalizationV2Button.Clicked");
                    break;
                }
            }
        }
    }
}
