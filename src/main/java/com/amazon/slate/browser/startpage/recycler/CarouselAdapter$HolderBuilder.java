package com.amazon.slate.browser.startpage.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** Creates ViewHolder objects for a CarouselAdapter and is told when they are first displayed. */
public interface CarouselAdapter$HolderBuilder {
        /**
         * Called by the adapter right after the first rows built by this builder are inserted.
         */
        void onDisplay();
        CarouselAdapter$ViewHolder build(@NonNull ViewGroup container);
}
