/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class RecyclerViewDecorationUtility {}
