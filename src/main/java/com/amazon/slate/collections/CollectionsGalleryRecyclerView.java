package com.amazon.slate.collections;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** This is the RecyclerView of the Collections Gallery. */
public class CollectionsGalleryRecyclerView extends RecyclerView {
    /**
     * The two-argument constructor is the one used when this view is inflated from XML.
     */
    public CollectionsGalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
