package com.amazon.slate.browser.startpage.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CarouselPresenter-specific ViewHolder implementation.
 * 
 * These are necessarily coupled to the required layouts.
 */
public abstract class CarouselAdapter$ViewHolder extends RecyclerView.ViewHolder {
        /**
         * CarouselAdapter.onViewRecycled calls cleanUp on every holder before RecyclerView reuses
         * it.
         */
        public CarouselAdapter$ViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Called when releasing the view from RecyclerView.
         */
        public abstract void cleanUp();
}
