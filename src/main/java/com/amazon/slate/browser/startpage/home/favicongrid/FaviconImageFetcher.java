package com.amazon.slate.browser.startpage.home.favicongrid;

import android.widget.ImageView;

/**
 * The overload taking an int uses that drawable resource when no bitmap is available for the url.
 */
public interface FaviconImageFetcher {
  /** Fetches the icon bitmap for the given url, and sets it to the given imageView. */
  void fetchAndSetIcon(String url, ImageView imageView);

  /**
   * Fetches the icon bitmap for the given url, and sets it to the given imageView.
   * If the bitmap is not available, the default favicon will be used if available.
   * Check {@link #fetchAndSetIcon(String,ImageView)} for more details.
   */
  void fetchAndSetIcon(int defaultFavicon, ImageView imageView, String url);

  void releaseResources();
}
