/*
 * Callback that a product card runs on tap, after the click metric and before its URL loads.
 */
package com.amazon.slate.browser.startpage.shopping;

public interface ProductViewHolder$ClickHandler {
    void onClick();
}
