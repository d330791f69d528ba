package com.amazon.slate.browser.startpage.home;

import org.chromium.chrome.browser.omnibox.UrlFocusChangeListener;

/** When the omnibox loses focus, the home tab's search bar shows its unfocused look again. */
public class SearchBarViewHolder$1 implements UrlFocusChangeListener {
    public final SearchBarViewHolder mHolder;

    public SearchBarViewHolder$1(SearchBarViewHolder holder) {
        mHolder = holder;
    }

    @Override
    public void onUrlFocusChange(boolean hasFocus) {
        if (!hasFocus) mHolder.setUnfocusedUi();
    }
}
