/*
 * Lays the section out as an optional header row, an optional personalization card at position 1,
 * then either the provider's items or one empty-placeholder row. bindViewHolder branches on the
 * holder's view type: items are bound and recorded in a static bounded impression set, the header
 * gets its title and a conditionally visible personalize button, and the card is filled for V1 or
 * V2 holders. Seen metrics for the button and cards are emitted once per holder instance, guarded
 * by flags on the holder. getSize and getItemViewTypeAt must agree on the same header and card
 * offsets.
 */
package com.amazon.slate.browser.startpage.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.news.GridSection$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.contentservices.JustForYouRequestHandler$JustForYouRecommendationItem;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;

import gen.base_module.R;

import java.util.Iterator;
import java.util.LinkedHashSet;

/** Slate home page Just for you recommendations. */
public final class JustForYouRecommendationsSection extends GridSection {
    // Layout of the section which shows the Just for you recommendations content when the feed is
    // empty.
    public static final int JUST_FOR_YOU_RECOMMENDATIONS_EMPTY_TYPE =
            R.layout.just_for_you_recommendations_empty_placeholder;
    // Contains the set of recommendation IDs that have been shown to the user on the current run of
    // Slate. FIFO queue and capped size to prevent memory creep.
    public final static LinkedHashSet sJustForYouImpressionList = new LinkedHashSet<String>();
    /**
     * Zero means no personalization card; any other value is the view type shown at position 1.
     */
    public final int mPersonalizationCardType;

    public JustForYouRecommendationsSection(Bitmap placeholderThumbnail,
            JustForYouRecommendationsProvider dataProvider, MetricReporter metricReporter, int type) {
        super(placeholderThumbnail, dataProvider, metricReporter,
                JustForYouRecommendationsDelegate.RECOMMENDATIONS_SECTION_HEADER_LAYOUT_TYPE,
                JustForYouRecommendationsDelegate.RECOMMENDATIONS_CARD_LAYOUT_TYPE);
        mPersonalizationCardType = type;
    }

    /**
     * Binds a Just for you recommendation item to its view holder and records its impression.
     * @param holder View holder to bind
     * @param item JustForYou recommendation item
     */
    public final void bindJustForYouRecommendationItemViewHolder(
            RecyclablePresenter$ViewHolder holder, JustForYouRequestHandler$JustForYouRecommendationItem item) {
        if (!(holder instanceof GridSection$ViewHolder)) {
            DCheck.logException();
        }
        GridSection$ViewHolder gridHolder = (GridSection$ViewHolder) holder;
        ImageView imageView = gridHolder.mThumbnailImageView;
        // The placeholder is set before binding so a recycled holder does not keep showing the
        // previous item's image.
        imageView.setImageBitmap(mPlaceHolderThumbnail);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gridHolder.onBind(item, mMetricReporter);
        // At 25 ids the oldest is evicted first: LinkedHashSet iterates in insertion order, so the
        // first element is the earliest impression. Re-adding an id that is already present keeps
        // its original position.
        if (sJustForYouImpressionList.size() == 25) {
            Iterator iterator = sJustForYouImpressionList.iterator();
            Object oldImpression = iterator.next();
            sJustForYouImpressionList.remove(oldImpression);
        }
        sJustForYouImpressionList.add(item.mItemId);
    }

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        int holderItemViewType = holder.getItemViewType();
        int justForYouItemType = mItemViewType;
        ContentProvider provider = mProvider;
        if (holderItemViewType == justForYouItemType) {
            // Adapter positions are shifted by the header and card rows, e.g. with both present
            // position 2 maps to provider item 0.
            JustForYouRequestHandler$JustForYouRecommendationItem item =
                    (JustForYouRequestHandler$JustForYouRecommendationItem) provider.getItemAt(
                            position - getHeaderAndPersonalizationCardOffsets());
            // Bind JFY item view holder.
            bindJustForYouRecommendationItemViewHolder(holder, item);
        } else if (holderItemViewType == mHeaderViewType) {
            if (!(holder instanceof JustForYouHeaderViewHolder)) {
                DCheck.logException();
            }
            JustForYouHeaderViewHolder headerHolder = (JustForYouHeaderViewHolder) holder;
            String title = provider.getTitle(holder.itemView.getContext());
            headerHolder.mTitleView.setText(title);
            View view = headerHolder.mPersonalizeFeedButton;
            view.setOnClickListener(new PersonalizeFeedClickListener(headerHolder));
            // The personalize button appears only when the V2 opt-in experiment is on, the stored
            // enable-personalization flag is true and general personalization is off; otherwise it
            // is removed from layout.
            if (headerHolder.mIsJustForYouOptInV2ExperimentEnabled
                    && headerHolder.mKeyValueStoreManager.readBoolean(
                            "just_for_you_enable_personalization",
                            false)
                    && !HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                view.setVisibility(View.VISIBLE);

                // The flag lives on the holder, so rebinding the same holder does not emit the
                // seen metric again.
                if (!headerHolder.mPersonalizeFeedButtonSeenMetricEmitted) {
                    headerHolder.mMetricReporter.emitMetric(1, "PersonalizeFeedButton.Seen");
                    headerHolder.mPersonalizeFeedButtonSeenMetricEmitted = true;
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (holderItemViewType == mPersonalizationCardType) {
            if (!(holder instanceof JustForYouEnablePersonalizationViewHolder)) {
                DCheck.logException();
            }
            // The V1 card gets a message plus enable and maybe-later buttons; the listener's
            // second argument is 0 for the enable button and 1 for maybe later. Each view is
            // null-checked before use.
            if (holder instanceof JustForYouEnablePersonalizationV1ViewHolder) {
                JustForYouEnablePersonalizationV1ViewHolder v1Holder =
                        (JustForYouEnablePersonalizationV1ViewHolder) holder;
                View itemView = v1Holder.mItemView;
                Button button = v1Holder.mMaybeLaterButtonView;
                Button button2 = v1Holder.mEnablePersonalizationButtonView;
                String title = itemView.getContext().getString(
                        R.string.just_for_you_personalization_message);
                String buttonText = itemView.getContext().getString(
                        R.string.enable_personalization);
                String buttonText2 =
                        itemView.getContext().getString(R.string.maybe_later);
                TextView view = v1Holder.mEnablePersonalizationTitleView;
                if (view != null && title != null) {
                    view.setText(title);
                }
                if (button2 != null && buttonText != null) {
                    button2.setText(buttonText);
                    button2.setOnClickListener(new JustForYouEnablePersonalizationV1ViewHolder.ClickListener(v1Holder, 0));
                }
                if (button != null && buttonText2 != null) {
                    button.setText(buttonText2);
                    button.setOnClickListener(new JustForYouEnablePersonalizationV1ViewHolder.ClickListener(v1Holder, 1));
                }
                if (!v1Holder.mEnablePersonalizationCardSeenMetricEmitted) {
                    v1Holder.emitMetric("EnablePersonalizationCard.Seen");
                    v1Holder.mEnablePersonalizationCardSeenMetricEmitted = true;
                }
            } else {
                // The V2 card has only an enable button (tagged 0) and a close button (tagged 1);
                // other card holder types are left unbound.
                if ((holder instanceof JustForYouEnablePersonalizationV2ViewHolder)) {
                    JustForYouEnablePersonalizationV2ViewHolder v2Holder =
                            (JustForYouEnablePersonalizationV2ViewHolder) holder;
                    View itemView2 = v2Holder.mItemView;
                    Button button3 = v2Holder.mEnablePersonalizationButtonView;
                    String description = itemView2.getContext().getString(
                            R.string.just_for_you_personalization_v2_message);
                    String buttonText3 = itemView2.getContext().getString(
                            R.string.enable_personalization_v2_button);
                    TextView titleView = v2Holder.mEnablePersonalizationTitleView;
                    if (titleView != null && description != null) {
                        titleView.setText(description);
                    }
                    if (button3 != null && buttonText3 != null) {
                        button3.setText(buttonText3);
                        button3.setOnClickListener(new JustForYouEnablePersonalizationV2ViewHolder.ClickListener(v2Holder, 0));
                    }
                    if (v2Holder.mCloseButtonView != null) {
                        v2Holder.mCloseButtonView.setOnClickListener(new JustForYouEnablePersonalizationV2ViewHolder.ClickListener(v2Holder, 1));
                    }
                    if (!v2Holder.mEnablePersonalizationCardSeenMetricEmitted) {
                        v2Holder.emitMetric("EnablePersonalizationV2Card.Seen");
                        v2Holder.mEnablePersonalizationCardSeenMetricEmitted = true;
                    }
                }
            }
        } else if (holderItemViewType != JUST_FOR_YOU_RECOMMENDATIONS_EMPTY_TYPE) {
            DCheck.logException();
        }
    }

    @Override
    public final int getItemViewTypeAt(int i) {
        // Position 0 is the header only when the section has one, and position 1 is the card only
        // when a card type is set.
        if (i == 0 && hasHeader()) {
            return mHeaderViewType;
        }
        if (i == 1 && mPersonalizationCardType != 0) {
            return mPersonalizationCardType;
        }
        // Every remaining position gets a single type: the placeholder when the section is empty,
        // otherwise the item type.
        return mIsEmpty ? JUST_FOR_YOU_RECOMMENDATIONS_EMPTY_TYPE : mItemViewType;
    }

    public final int getHeaderAndPersonalizationCardOffsets() {
        // The result ranges from 0 to 2: one for the header, one for the personalization card.
        int loHeaderAndPersonalizationCardOffsets = hasHeader() ? 1 : 0;
        int i =
                loHeaderAndPersonalizationCardOffsets
                    + ((mPersonalizationCardType != 0) ? 1 : 0);
        return i;
    }

    @Override
    public final int getSize() {
        // The empty state still shows its header and card rows plus one placeholder row, e.g.
        // header and card give 3.
        if (mIsEmpty) {
            return getHeaderAndPersonalizationCardOffsets() + 1;
        }
        ContentProvider provider = mProvider;
        // With no items and the section not marked empty, the size is 0, which hides the header
        // too; e.g. 10 items with header and card give 12.
        return provider.getSize() > 0 ? provider.getSize() + getHeaderAndPersonalizationCardOffsets() : 0;
    }
}
