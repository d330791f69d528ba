/*
 * Binds a list of MoreLikeThisItem entries to left-panel rows showing the title, the flavor text
 * in the domain view, and a thumbnail fetched through an ImageProvider. Each bind sets a click
 * listener built from this adapter, the item and its position. It then clears the old thumbnail
 * and requests a new square one sized from a dimension resource.
 */
package com.amazon.slate.sidepanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.widget.ImageProvider;

import gen.base_module.R;

import java.util.ArrayList;

/** Provides an adapter for the recommendation list in the left panel. */
public final class RecommendationLeftPanelAdapter
        extends RecyclerView.Adapter<RecommendationViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes to this
     * list need an adapter notify call to appear.
     */
    public final ArrayList<MoreLikeThisItem> mItems;
    public final LeftPanel mPanel;
    public final DCheckWrapper mDCheckWrapper;
    public final ImageProvider mImageProvider;
    public final MetricReporter mMetricReporter;

    public RecommendationLeftPanelAdapter(ArrayList<MoreLikeThisItem> items, LeftPanel panel,
            ImageProvider imageProvider, MetricReporter metricReporter) {
        mItems = items;
        mPanel = panel;
        mDCheckWrapper = new DCheckWrapper();

        mImageProvider = imageProvider;
        mMetricReporter = metricReporter;
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
                R.layout.left_panel_recommendation_item, parent, /*attachToRoot=*/false);
        RecommendationViewHolder holder = new RecommendationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        MoreLikeThisItem item = mItems.get(position);
        holder.itemView.setOnClickListener(new LeftPanelRecommendationClickListener(this, item, position));

        MoreLikeThisItem displayedItem = mItems.get(position);
        holder.mTitleTextView.setText(displayedItem.mTitle);
        holder.mDomainTextView.setText(displayedItem.mFlavorText);

        // Width and height both use this dimension, truncated from float pixels to an int.
        int size = (int) holder.itemView.getResources().getDimension(
                R.dimen.left_panel_recommendation_img_size);
        String url = displayedItem.mThumbnailUrl;
        // Clearing first keeps a recycled row from showing the previous item's image while the new
        // one loads.
        holder.mThumbnailImageView.setImageDrawable(null);
        // A fresh token per bind marks which request owns the view. If the holder is rebound
        // before an earlier request answers, the tag no longer matches and that stale image is
        // dropped.
        Object bindToken = new Object();
        holder.mThumbnailImageView.setTag(bindToken);
        // When the image is null, the thumbnail view is left cleared. The background color is set
        // only once an image arrives.
        mImageProvider.getImage(url, size, size, image -> {
            if (holder.mThumbnailImageView.getTag() != bindToken) return;
            if (image != null) {
                holder.mThumbnailImageView.setImageBitmap(image);

                int backgroundColor = mPanel.getContext().getColor(
                        R.color.left_panel_background);
                holder.mThumbnailImageView.setBackgroundColor(backgroundColor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
