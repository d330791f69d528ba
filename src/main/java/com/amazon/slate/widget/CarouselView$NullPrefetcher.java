package com.amazon.slate.widget;

/** Fetches nothing: a carousel without a provider. */
public class CarouselView$NullPrefetcher implements CarouselView$Prefetcher {
    @Override
    public void prefetch() {}

    @Override
    public int prefetchThreshold() {
        return 0;
    }
}
