/*
 * Immutable wrapper around one SlateNativeStartPage, handed to search bar highlighting and favicon
 * link code.
 */
package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;

public final class SlateNativeStartPageHolder {
    public final SlateNativeStartPage mPage;

    public SlateNativeStartPageHolder(SlateNativeStartPage page) {
        mPage = page;
    }
}
