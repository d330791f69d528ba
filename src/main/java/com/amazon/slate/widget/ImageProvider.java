// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.widget;

public class ImageProvider {
    public void getImage(java.lang.String a0, int a1, int a2, org.chromium.base.Callback<android.graphics.Bitmap> a3) {}
    public java.util.HashMap mImages;
    public java.util.ArrayList mTasks;
}
