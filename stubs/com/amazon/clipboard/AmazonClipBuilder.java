// Stand-in for the device's rich clipboard SDK (com.amazon.clipboard): builds one clip of text, image,
// label and source URL.
package com.amazon.clipboard;

import android.graphics.Bitmap;

public class AmazonClipBuilder {
    String text;
    AmazonBitmapMimeType bitmapType;
    Bitmap bitmap;
    String label;
    String url;

    public AmazonClipBuilder addText(String text) {
        this.text = text;
        return this;
    }

    public AmazonClipBuilder addBitmap(AmazonBitmapMimeType type, Bitmap bitmap) {
        this.bitmapType = type;
        this.bitmap = bitmap;
        return this;
    }

    public AmazonClipBuilder addLabel(String label) {
        this.label = label;
        return this;
    }

    public AmazonClipBuilder addURL(String url) {
        this.url = url;
        return this;
    }
}
