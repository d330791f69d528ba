// Written from its callers: the toolbar and location bar change their background by resource as
// their state changes, and keep the padding that the old background set.
package com.amazon.slate;

import android.view.View;

public class ViewHelper {
    public static void setBackgroundResourceRetainPadding(View view, int backgroundResource) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(backgroundResource);
        view.setPadding(left, top, right, bottom);
    }
}
