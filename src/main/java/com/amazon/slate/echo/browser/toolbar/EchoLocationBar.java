package com.amazon.slate.echo.browser.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.LocationBarTablet;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;

public class EchoLocationBar extends LocationBarTablet {
    public UrlBarApi26 mUrlBar;
    public View mMenuButton;
    public View mOfflineButton;

    /**
     * Constructor used to inflate from XML.
     *
     * @param context The context used to inflate this {@link LocationBar}.
     * @param attrs The attributes used to inflate this {@link LocationBar}.
     */
    public EchoLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when the id is absent, after logging through DCheck, so every caller must
     * null-check the result.
     */
    public final View findViewByIdWithCheck(int id) {
        View v = findViewById(id);
        if (v == null) {
            DCheck.logException("Could not find view with id " + id);
        }
        return v;
    }

    @Override
    public final void onFinishInflate() {
        // Runs after super so the child views are inflated; a missing child leaves its field null.
        super.onFinishInflate();
        // The cast requires the url_bar view to be a UrlBarApi26.
        mUrlBar = (UrlBarApi26) findViewByIdWithCheck(R.id.url_bar);
        mMenuButton = findViewByIdWithCheck(R.id.menu_button_wrapper);
        mOfflineButton = findViewByIdWithCheck(R.id.save_offline_button);
    }
}
