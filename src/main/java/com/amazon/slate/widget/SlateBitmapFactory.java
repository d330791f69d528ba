// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.widget;

public class SlateBitmapFactory {
    public android.content.res.Resources mResources;
    public SlateBitmapFactory() {}
    public SlateBitmapFactory(android.content.res.Resources a0) {this.mResources = a0;}
}
