package com.amazon.slate.browser.startpage.recycler;

import androidx.annotation.NonNull;

import com.amazon.slate.browser.startpage.news.TopicsEmptyNoticeHolder$Builder;

/** Builder for CarouselAdapter. */
public final class CarouselAdapter$Builder {
        /**
         * Optional. When left null, an empty first fetch shows no notice, and the presenter is
         * told it is user-ready instead.
         */
        public TopicsEmptyNoticeHolder$Builder mEmptyNoticeBuilder;
        /**
         * Optional. When left null, onNoFetchDone shows no notice and only reports the user-ready
         * state.
         */
        public CarouselAdapter$HolderBuilder mNoFetchNoticeBuilder;
        public final ContentProvider mProvider;
        public final CarouselAdapter$HolderBuilder mItemViewHolderBuilder;

        /**
         * Instantiate a new Builder for a CarouselAdapter.
         *
         * @param provider Provider of content.
         * @param itemViewHolderBuilder Creates the ViewHolder for the adapters' members.
         */
        public CarouselAdapter$Builder(@NonNull ContentProvider provider,
                @NonNull CarouselAdapter$HolderBuilder itemViewHolderBuilder) {
            mProvider = provider;
            mItemViewHolderBuilder = itemViewHolderBuilder;
        }
}
