/*
 * Caches the domain, title and thumbnail views of one left-panel recommendation row. They are
 * looked up once by id when the holder is created, so binding does not search the layout again.
 */
package com.amazon.slate.sidepanel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

public final class RecommendationViewHolder extends RecyclerView.ViewHolder {
    public final TextView mTitleTextView;
    public final TextView mDomainTextView;
    public final ImageView mThumbnailImageView;

    public RecommendationViewHolder(View view) {
        super(view);
        mDomainTextView =
                view.findViewById(R.id.left_panel_recommendation_article_domain);
        mTitleTextView = view.findViewById(R.id.left_panel_recommendation_article_title);
        mThumbnailImageView =
                view.findViewById(R.id.left_panel_recommendation_article_thumbnail);
    }
}
