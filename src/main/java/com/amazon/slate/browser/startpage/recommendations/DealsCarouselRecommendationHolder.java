/*
 * Makes the recommendation card hide a separator view whenever the first flavor text is empty: the
 * builder inflates the card layout and constructs this holder, and the base bind() calls
 * onFirstFlavorTextSet right after setting that text.
 */
package com.amazon.slate.browser.startpage.recommendations;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ItemHolder;

import gen.base_module.R;

/**
 * Holder for carousel card that represents a recommendation.
 */
public final class DealsCarouselRecommendationHolder extends CarouselRecommendationHolder {
    /**
     * Builder for the DealsCarouselRecommendationHolder class.
     */
    public static final class Builder extends CarouselRecommendationHolder.BaseBuilder {
        public Builder(Class builderClass) {
            super(builderClass);
        }

        @Override
        public final CarouselAdapter$ItemHolder build(ViewGroup parent) {
            // Overrides the base build so inflated cards get this subclass; the layout must
            // contain the separator ID, or mSeparatorView is null and the first bind throws.
            return new DealsCarouselRecommendationHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(mCardLayoutId, parent, false),
                    this);
        }
    }
    public final View mSeparatorView;

    /**
     * Initializes a new {@link DealsCarouselRecommendationHolder} using the supplied {@code
     * itemView} and {@code builder}.
     */
    public DealsCarouselRecommendationHolder(View itemView, Builder builder) {
        super(itemView, builder);
        mSeparatorView = itemView.findViewById(R.id.home_delivery_card_separator);
    }

    @Override
    public final void onFirstFlavorTextSet(String firstFlavorText) {
        if (TextUtils.isEmpty(firstFlavorText)) {
            // TextUtils.isEmpty treats both null and "" as empty; INVISIBLE keeps the separator's
            // space, so the card's layout does not shift.
            mSeparatorView.setVisibility(View.INVISIBLE);
        } else {
            mSeparatorView.setVisibility(View.VISIBLE);
        }
    }
}
