package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The start page's root view (the start_page layout); it knows the page it shows. */
public class StartPageView extends FrameLayout {
    public org.chromium.chrome.browser.ui.native_page.BasicNativePage mPage;

    public StartPageView(Context context) {
        super(context);
    }

    public StartPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
