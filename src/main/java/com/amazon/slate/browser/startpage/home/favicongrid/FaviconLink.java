package com.amazon.slate.browser.startpage.home.favicongrid;

public final class FaviconLink {
  public final String mUrl;
  public final String mTitle;
  public final int mDefaultFavicon;

  /** Whether long pressing the item should perform the long press action. */
  public final boolean mIsLongPressable;

  /**
   * Builder fields are copied once. mDefaultFavicon is 0 if the builder never set it.
   */
  public FaviconLink(FaviconLink$Builder builder) {
    mDefaultFavicon = builder.mDefaultFavicon;
    mUrl = builder.mUrl;
    mTitle = builder.mTitle;
    mIsLongPressable = builder.mIsLongPressable;
  }
}
