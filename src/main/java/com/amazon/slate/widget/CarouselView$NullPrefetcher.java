package com.amazon.slate.widget;

public class CarouselView$NullPrefetcher {
}
