package com.amazon.slate.mostvisited;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gen.base_module.R;

/**
 * ViewHolder containing the required types for a pinned site source to function and load
 * into the UI properly.
 *
 */
public class PinnedSitesAdapter$PinnedSitesViewHolder extends MostVisitedAdapter$MostVisitedViewHolder {
    public TextView mTitle;
    public ImageView mIcon;

    public PinnedSitesAdapter$PinnedSitesViewHolder(View itemView) {
        super(itemView);
        // Looked up by id from the item layout. They are null if the layout lacks these ids.
        mTitle = (TextView) itemView.findViewById(R.id.pin_item_text);
        mIcon = (ImageView) itemView.findViewById(R.id.pin_item_image);
        // Turn off corner overlap prevention on the card.
        CardView cardView = (CardView) itemView.findViewById(R.id.pin_card);
        // Writing the field does not update the card by itself. The implementation call applies
        // the change to the card.
        if (cardView != null && cardView.mPreventCornerOverlap) {
            cardView.mPreventCornerOverlap = false;
            CardView.IMPL.onPreventCornerOverlapChanged(cardView.mCardViewDelegate);
        }
    }
}
