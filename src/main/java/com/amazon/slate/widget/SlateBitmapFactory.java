package com.amazon.slate.widget;

public class SlateBitmapFactory {
    public android.content.res.Resources mResources;
}
