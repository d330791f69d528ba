/*
 * Pairs a site-info provider with a bundled favicon resource; the title-and-URL constructor wraps
 * both in a static provider, while the other constructor accepts any provider.
 */
package com.amazon.slate.browser.startpage.home.defaultsites;

public final class DefaultSite {
  public final DefaultSite$SiteInfoProvider mSiteInfoProvider;
  public final int mDefaultFaviconRes;

  public DefaultSite(String title, String siteUrl, int faviconRes) {
    this(new DefaultSite$StaticSiteInfoProvider(title, siteUrl), faviconRes);
  }

  public DefaultSite(DefaultSite$SiteInfoProvider siteInfoProvider, int faviconRes) {
    mSiteInfoProvider = siteInfoProvider;
    mDefaultFaviconRes = faviconRes;
  }
}
