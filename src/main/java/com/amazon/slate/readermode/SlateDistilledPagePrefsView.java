package com.amazon.slate.readermode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.amazon.slate.R;

import org.chromium.chrome.browser.dom_distiller.DistilledPagePrefsView;

public class SlateDistilledPagePrefsView extends DistilledPagePrefsView {
    private static final int VIEW_LAYOUT = R.layout.slate_distilled_page_prefs_view;

    /**
     * Construct a new SlateDistilledPagePrefsView for the supplied Context.
     */
    public static SlateDistilledPagePrefsView create(Context context) {
        // The root of the layout must be a SlateDistilledPagePrefsView or this cast throws. With a
        // null parent, layout_ attributes on the root are not applied.
        return (SlateDistilledPagePrefsView) LayoutInflater.from(context).inflate(VIEW_LAYOUT, null);
    }

    // This constructor is used when the class is built from an XML resource.
    public SlateDistilledPagePrefsView(Context context, AttributeSet attrs) {
        // LayoutInflater needs this two-argument constructor.
        super(context, attrs);
    }
}
