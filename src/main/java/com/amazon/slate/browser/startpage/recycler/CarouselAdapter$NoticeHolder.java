package com.amazon.slate.browser.startpage.recycler;

import android.view.View;

import androidx.annotation.NonNull;

/** A simple ViewHolder for display of no fetch/empty notices. */
public abstract class CarouselAdapter$NoticeHolder extends CarouselAdapter$ViewHolder {
        public CarouselAdapter$NoticeHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Notices hold no content state, so there is nothing to release; final keeps subclasses
         * from adding any.
         */
        @Override
        public final void cleanUp() {
        }

        /**
         * Notices take no provider content, so binding needs no position.
         */
        public abstract void bind();
}
