/*
 * Holds a site title and URL fixed at construction and answers the site-info queries from them,
 * parsing the host only once.
 */
package com.amazon.slate.browser.startpage.home.defaultsites;

import android.net.Uri;

/** Provides the site information which is known at compile time. */
public final class DefaultSite$StaticSiteInfoProvider implements DefaultSite$SiteInfoProvider {
  public final String mTitle;
  public final String mSiteUrl;
  public final String mSiteHostName;

  public DefaultSite$StaticSiteInfoProvider(String title, String siteUrl) {
    mTitle = title;
    mSiteUrl = siteUrl;
    // Uri.getHost returns null when the URL has no authority part, and getSiteHostName then
    // returns null.
    mSiteHostName = Uri.parse(mSiteUrl).getHost();
  }

  @Override
  public final String getSiteUrl() {
    return mSiteUrl;
  }

  @Override
  public final String getSiteTitle() {
    return mTitle;
  }

  @Override
  public final String getSiteHostName() {
    return mSiteHostName;
  }
}
