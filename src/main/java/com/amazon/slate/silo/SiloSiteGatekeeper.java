package com.amazon.slate.silo;

import android.text.TextUtils;

import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

/**
 * Director component of the SlateSiloActivity triad.
 *
 * A class that controls what Silo resources will be allowed.
 */
public final class SiloSiteGatekeeper {
    /** The SlateSiloActivity acting as the transition delegate. */
    public SlateSiloActivity mSilkTransitionDelegate;

    /** The TabletSettingsConfigManager. */
    public TabletSettingsConfigManager mTabletSettingsConfigManager;

    /** The retriever of the allowed Silo sites. */
    public StringResourcesAllowedSiloSitesRetriever mAllowedSiloSitesRetriever;

    /** The current SiloSite. */
    public SiloSite mSiloSite;

    /**
     * @return true if domain and subDomain are both non-empty and either the same, or the
     * subDomain ends with "." + the domain.
     */
    public static boolean isExactDomainOrSubdomain(String domain, String subDomain) {
        if ((TextUtils.isEmpty(domain)) || (TextUtils.isEmpty(subDomain))) {
            return false;
        }

        // The leading dot requires a label boundary. "a.example.com" matches "example.com", but
        // "badexample.com" does not. The comparison is case-sensitive.
        return domain.equals(subDomain) || subDomain.endsWith("." + domain);
    }
}
