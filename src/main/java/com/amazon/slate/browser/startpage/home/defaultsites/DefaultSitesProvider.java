package com.amazon.slate.browser.startpage.home.defaultsites;

import J.N;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.settings.SlatePrefServiceBridge;

import gen.base_module.R;

import java.util.LinkedHashSet;
import java.util.Set;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;

/**
 * Responsible for providing Default Sites. Also used for determining whether a given host name
 * belongs to a default site, and if so, getting the DefaultSite object for it.
 */
public final class DefaultSitesProvider {

  public final SlatePrefServiceBridge mSlatePrefServiceBridge;
  public final ObserverList mObservers;
  public final KeyValueStoreManager mKeyValueStoreManager;
  public Set mBlacklistedDefaultSites;

  // ===================================================
  //                                     Instance & Ctor
  // ===================================================
  public static DefaultSitesProvider sInstanceForTesting;

  /**
   * Creates and caches one shared instance on first use; an instance assigned to
   * sInstanceForTesting beforehand is returned instead.
   */
  public static DefaultSitesProvider getInstance() {
    if (sInstanceForTesting != null) return sInstanceForTesting;
    return (sInstanceForTesting = new DefaultSitesProvider(
                    KeyValueStoreManager$LazyHolder.INSTANCE,
                    SlatePrefServiceBridge.getInstance()));
  }

  public DefaultSitesProvider(
          KeyValueStoreManager keyValueStoreManager,
          SlatePrefServiceBridge slatePrefServiceBridge) {
    mObservers = new ObserverList();
    mSlatePrefServiceBridge = slatePrefServiceBridge;
    mKeyValueStoreManager = keyValueStoreManager;
  }

  // ===================================================
  //                                         Default Sites
  // ===================================================

  public final LinkedHashSet createDefaultSites() {
    // Insertion order is kept, so Amazon always comes first and the rest follow as added; capacity
    // 4 matches the four entries.
    LinkedHashSet defaultSites = new LinkedHashSet(4);

    defaultSites.add(new DefaultSite(
            new DefaultSitesProvider$AmazonSiteInfoProvider(mSlatePrefServiceBridge),
            R.drawable.favicon_amazon));

    defaultSites.add(new DefaultSite("Facebook", "https://facebook.com/", R.drawable.favicon_facebook));

    defaultSites.add(new DefaultSite("YouTube", "https://youtube.com/", R.drawable.favicon_youtube));

    defaultSites.add(new DefaultSite("Wikipedia", "https://wikipedia.org/", R.drawable.favicon_wikipedia));

    return defaultSites;
  }

  public final LinkedHashSet getLocalizedDefaultSites() {
    // The localized set is used only when the value read through N.MdvSkWT7 equals this fixed id;
    // any other value gives the default set.
    if ("AAHKV2X7AFYLW".equals((String) N.MdvSkWT7(mSlatePrefServiceBridge))) {
      LinkedHashSet sites = new LinkedHashSet(4);

      Context context = ContextUtils.sApplicationContext;
      // Localized titles come from string resources and need the application context; without it
      // the default set is returned.
      if (context == null) {
        return createDefaultSites();
      }

      String baiduTitle = context.getString(R.string.default_site_cn_baidu);
      String sohuTitle = context.getString(R.string.default_site_cn_sohu);
      String qqTitle = context.getString(R.string.default_site_cn_qq);

      sites.add(new DefaultSite(
              new DefaultSitesProvider$AmazonSiteInfoProvider(mSlatePrefServiceBridge),
              R.drawable.favicon_amazon));

      sites.add(new DefaultSite(baiduTitle, "https://www.baidu.com/", R.drawable.favicon_baidu));
      sites.add(new DefaultSite(sohuTitle, "https://www.sohu.com/", R.drawable.favicon_sohu));
      sites.add(new DefaultSite(qqTitle, "https://www.qq.com/", R.drawable.favicon_qq));

      return sites;
    }
    return createDefaultSites();
  }

  /**
   * Gives the default site matching the hostname if found.
   *
   * @param siteHostName the host name to look up
   * @return The {@link DefaultSite} object corresponding to that hostname, if found.
   * Null otherwise.
   */
  public final DefaultSite getSiteForHostName(String siteHostName) {
    // Return null if hostname is not provided or the provided hostname doesn't belong to any
    // default site.
    if (TextUtils.isEmpty(siteHostName)) return null;

    // A new set is built on every call, so the Amazon host follows the current marketplace. The
    // first match in insertion order wins.
    for (DefaultSite site : (LinkedHashSet<DefaultSite>) getLocalizedDefaultSites()) {
      if (siteHostName.equals(site.mSiteInfoProvider.getSiteHostName())) {
        return site;
      }
    }

    return null;
  }
}
