/*
 * Abstract base that stores a `Context` and a flag for whether its popup shows.
 */
package com.amazon.slate.omnibox;

import android.content.Context;

public abstract class PopupController {
    public final Context mContext;
    public boolean mIsShowing;

    public PopupController(Context context) {
        mContext = context;
    }
}
