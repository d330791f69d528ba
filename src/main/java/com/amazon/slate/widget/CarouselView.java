package com.amazon.slate.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of cards. As the user scrolls to within the prefetcher's threshold of the last
 * card, it asks the prefetcher for more.
 */
public class CarouselView extends RecyclerView {
    public final CarouselView$PrefetchHandler mPrefetchHandler = new CarouselView$PrefetchHandler();

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(mPrefetchHandler);
    }
}
