package com.amazon.slate.browser.startpage.home.defaultsites;

/**
 * Used to provide certain information about a site to the caller in a way that may be dynamic
 * in nature.
 */
public interface DefaultSite$SiteInfoProvider {
  /**
   * Compared by exact string equality in DefaultSitesProvider.getSiteForHostName.
   */
  String getSiteHostName();

  String getSiteTitle();

  String getSiteUrl();
}
