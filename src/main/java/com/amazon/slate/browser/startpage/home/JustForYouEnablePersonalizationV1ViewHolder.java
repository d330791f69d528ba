package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.JustForYouGeneralPersonalizationOptInDialog;

import gen.base_module.R;

/**
 * The ViewHolder for the Just for You feed EnablePersonalization card section on V1 variant.
 * This view holder holds the card's title and its MaybeLater and EnablePersonalization buttons.
 */
public final class JustForYouEnablePersonalizationV1ViewHolder
        extends JustForYouEnablePersonalizationViewHolder {
    // EnablePersonalization card containing the heading and button
    public final TextView mEnablePersonalizationTitleView;

    // MaybeLater button in EnablePersonalization card
    public final Button mMaybeLaterButtonView;

    // EnablePersonalization button in EnablePersonalization card
    public final Button mEnablePersonalizationButtonView;

    /**
     * Looks up the title and both buttons in itemView. Each id must exist in the V1 layout; the
     * checks report any that are missing.
     */
    public JustForYouEnablePersonalizationV1ViewHolder(
            View itemView, MetricReporter metricReporter, KeyValueStoreManager keyValueStoreManager) {
        super(itemView, metricReporter, keyValueStoreManager);
        TextView enablePersonalizationTitleView =
                itemView.findViewById(R.id.just_for_you_personalization_enable_title);
        Button maybeLaterButtonView =
                itemView.findViewById(R.id.just_for_you_maybe_later_button);
        Button enablePersonalizationButtonView =
                itemView.findViewById(R.id.just_for_you_enable_personalization_button);

        mEnablePersonalizationTitleView = enablePersonalizationTitleView;
        DCheck.isNotNull(mEnablePersonalizationTitleView,
                "EnablePersonalization title view should not be null");

        mMaybeLaterButtonView = maybeLaterButtonView;
        DCheck.isNotNull(
                mMaybeLaterButtonView, "EnablePersonalization MaybeLater button should not be null");

        mEnablePersonalizationButtonView = enablePersonalizationButtonView;
        DCheck.isNotNull(mEnablePersonalizationButtonView,
                "EnablePersonalization enable button should not be null");
    }

    /**
     * ClickListener for the following buttons:
     *   EnablePersonalization (classId 0)
     *   MaybeLater (any other classId)
     */
    public static final class ClickListener implements View.OnClickListener {
        private final int classId;
        private final JustForYouEnablePersonalizationV1ViewHolder holder;

        public ClickListener(JustForYouEnablePersonalizationV1ViewHolder holder, int classId) {
            this.classId = classId;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // classId 0 opens the opt-in dialog. Every other value is treated as MaybeLater.
            switch (classId) {
                default: {
                    // Dismiss the EnablePersonalization card when user presses the MaybeLater
                    // button.
                    holder.dismissEnablePersonalizationCard();
                    // Log MaybeLater button metrics.
                    holder.emitMetric("MaybeLaterButton.Clicked");
                    break;
                }
                // mActivity must be a FragmentActivity, or the cast throws. Unlike V2, the
                // shouldPersonalizeFeedOnPositiveButton flag is false here.
                case 0: {
                    // Show the opt-in dialog to collect user personalization consent when
                    // EnablePersonalization button is pressed.
                    JustForYouGeneralPersonalizationOptInDialog.show(
                            (FragmentActivity) holder.mActivity,
                            /*shouldPersonalizeFeedOnPositiveButton*/ false, holder.mMetricReporter,
                            holder.mKeyValueStoreManager);
                    // Log EnablePersonalizationButton button metrics.
                    holder.emitMetric("EnablePersonalizationButton.Clicked");
                }
            }
        }
    }
}
