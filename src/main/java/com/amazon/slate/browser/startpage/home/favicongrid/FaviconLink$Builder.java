package com.amazon.slate.browser.startpage.home.favicongrid;

public final class FaviconLink$Builder {
  /** Corresponding URL for the link */
  public final String mUrl;
  /** Title for the link */
  public final String mTitle;
  /** Whether long pressing the item should perform the long press action. */
  public boolean mIsLongPressable;
  /** Default favicon drawable to be used. Used as fallback */
  public int mDefaultFavicon;

  /**
   * Only url and title are fixed here; the long-press flag and default favicon stay false and 0
   * unless set.
   */
  public FaviconLink$Builder(String url, String title) {
    mUrl = url;
    mTitle = title;
  }
}
