package com.amazon.slate.browser.startpage.recycler;

import android.view.View;

import androidx.annotation.NonNull;

/** ViewHolder that can be bound to arbitrary content. */
public abstract class CarouselAdapter$ItemHolder extends CarouselAdapter$ViewHolder {
        /**
         * Content arrives later through bind, as returned by ContentProvider.getItemAt for the
         * bound position.
         */
        public CarouselAdapter$ItemHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Called when the holder is to be populated with content.
         */
        public abstract void bind(@NonNull Object content);
}
