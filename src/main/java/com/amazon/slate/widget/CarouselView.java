package com.amazon.slate.widget;

public class CarouselView {
    public void setAdapter(java.lang.Object a0) {}
    public java.lang.Object mPrefetchHandler;
}
