/*
 * Answers site queries for the marketplace whose id the preference bridge holds, and looks it up
 * again on every call so each result follows the current setting. getMarketplaceInfo resolves that
 * id through MarketplaceMap, and the URL, title and host getters all build on it.
 */
package com.amazon.slate.browser.startpage.home.defaultsites;

import J.N;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.settings.SlatePrefServiceBridge;

/** Used to provide certain information about the Amazon site of the current marketplace. */
public final class DefaultSitesProvider$AmazonSiteInfoProvider implements DefaultSite$SiteInfoProvider {
  public final SlatePrefServiceBridge mSlatePrefServiceBridge;

  public DefaultSitesProvider$AmazonSiteInfoProvider(
          SlatePrefServiceBridge slatePrefServiceBridge) {
    mSlatePrefServiceBridge = slatePrefServiceBridge;
  }

  public final MarketplaceMap$MarketplaceInfo getMarketplaceInfo() {
    MarketplaceMap$MarketplaceInfo mpi =
            MarketplaceMap.getMarketplaceInfoById((String) N.MdvSkWT7(mSlatePrefServiceBridge));
    // An unknown or missing id is logged as a failed check rather than thrown, and the default
    // marketplace is returned so callers still get a usable site.
    if (mpi != null) return mpi;
    DCheck.logException("Could not retrieve PFM from preferences!");
    return MarketplaceMap.DEFAULT_MARKETPLACE;
  }

  @Override
  public final String getSiteUrl() {
    String amazonUrl = getMarketplaceInfo().mUri.toString();
    // A URL that already has a query, such as one ending in ?a=1, gets &ref=silk_default_amazon
    // appended; a URL without one gets ?ref=silk_default_amazon.
    String urlQueryDelimiter = amazonUrl.contains("?") ? "&" : "?";
    return amazonUrl + urlQueryDelimiter + "ref=silk_default_amazon";
  }

  @Override
  public final String getSiteTitle() {
    return getMarketplaceInfo().mFriendlyName;
  }

  @Override
  public final String getSiteHostName() {
    return getMarketplaceInfo().mUri.getHost();
  }
}
