package com.amazon.slate.widget;

/** Fetches more cards for a carousel, when it is this many cards from its end. */
public interface CarouselView$Prefetcher {
    void prefetch();

    int prefetchThreshold();
}
