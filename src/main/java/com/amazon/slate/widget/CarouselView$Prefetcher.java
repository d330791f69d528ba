package com.amazon.slate.widget;

public class CarouselView$Prefetcher {
    public CarouselView$Prefetcher() {}
    public void prefetch() {}
    public int prefetchThreshold() {return 0;}
}
