package com.amazon.slate.widget;

/** Makes bitmaps from the resources it holds (its callers decode from mResources). */
public class SlateBitmapFactory {
    public android.content.res.Resources mResources;
    public SlateBitmapFactory(android.content.res.Resources a0) {this.mResources = a0;}
}
