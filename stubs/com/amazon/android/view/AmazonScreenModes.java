// Stand-in for the device platform's system-UI mode switch (com.amazon.android.view.AmazonScreenModes):
// mode 0 shows the soft key bar, other modes hide it. The mode is kept per window as a view tag of
// the window's root view.
package com.amazon.android.view;

import android.view.View;

public final class AmazonScreenModes {
    private AmazonScreenModes() {
    }

    public static int getAmazonSystemUi(View view) {
        final Object mode = view.getRootView().getTag(android.R.id.content);
        return mode instanceof Integer ? (Integer) mode : 0;
    }

    public static void setAmazonSystemUi(View view, int mode) {
        view.getRootView().setTag(android.R.id.content, mode);
    }
}
