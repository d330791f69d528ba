package com.amazon.slate.fire_tv.home;

import android.content.Context;
import android.util.AttributeSet;

/** Written from its caller (the home menu's URL row): the URL row's private browsing button. */
public class PrivateBrowsingButton extends AnimatedButton {
    /** Whether the page shown is a private one. */
    public boolean mIsPrivateBrowsing;

    public PrivateBrowsingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
