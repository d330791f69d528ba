/*
 * Maps a marketplace ID to its region through Marketplaces, then picks that region's base path for
 * the requested service endpoint. The public getBasePath checks both arguments, resolves the
 * region and throws if it is unknown, converts the region string to a BasePath constant, and asks
 * that constant for its prod, gamma or beta path. getRegion uses the same lookup but returns "xx"
 * instead of throwing.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

/**
 * Base paths of the service for each region and endpoint.
 */
public class BasePathProvider {

    /**
     * Base paths for each endpoint in each Marketplace/Region.
     */
    public enum BasePath {
        /**
         * Every region shares the same beta path; only the prod and gamma paths differ by region.
         */
        NA(NA_PROD, NA_GAMMA, BETA),

        EU(EU_PROD, EU_GAMMA, BETA),

        FE(FE_PROD, FE_GAMMA, BETA),

        CN(CN_PROD, CN_GAMMA, BETA);

        private String mExternalProdBasePath;

        private String mExternalGammaBasePath;

        private String mInternalBetaBasePath;

        private BasePath(final String externalProdBasePath, final String externalGammaBasePath, final String internalBetaBasePath) {
            mExternalProdBasePath = externalProdBasePath;
            mExternalGammaBasePath = externalGammaBasePath;
            mInternalBetaBasePath = internalBetaBasePath;
        }

        private String getBasePath(final MobileWeblabServiceEndpoint serviceEndpoint) {
            switch (serviceEndpoint) {
                case PROD:
                    return mExternalProdBasePath;
                case GAMMA:
                    return mExternalGammaBasePath;
                case BETA:
                    return mInternalBetaBasePath;
                default:
                    // Any endpoint value other than PROD, GAMMA or BETA is rejected here.
                    throw new IllegalArgumentException(serviceEndpoint.name() + " is not a supported endpoint.");
            }
        }
    }

    private Marketplaces mMarketplaces = new Marketplaces();

    private BasePath getBasePath(final String obfuscatedMarketplaceId) {
        final String region = mMarketplaces.getRegion(obfuscatedMarketplaceId);

        if (region == null) {
            throw new IllegalStateException("obfuscatedMarketplaceId is not supported.");
        }

        // valueOf needs the region string to match a constant name exactly (NA, EU, FE or CN), so
        // region "EU" gives BasePath.EU and any other string throws IllegalArgumentException.
        return BasePath.valueOf(region);
    }

    public String getRegion(final String obfuscatedMarketplaceId) {
        final String region = mMarketplaces.getRegion(obfuscatedMarketplaceId);

        // An unknown marketplace gives "xx" here rather than an exception.
        return region == null ? "xx" : region;
    }

    public String getBasePath(final String obfuscatedMarketplaceId, final MobileWeblabServiceEndpoint serviceEndpoint) {
        // An empty ID is rejected in the same way as a null one.
        if (obfuscatedMarketplaceId == null || obfuscatedMarketplaceId.isEmpty()) {
            throw new IllegalArgumentException("obfuscatedMarketplaceId cannot be null.");
        }

        if (serviceEndpoint == null) {
            throw new IllegalArgumentException("endpointType cannot be null.");
        }

        // For example, an ID whose region is "NA" with GAMMA returns "gamma.na.example/mwl".
        return getBasePath(obfuscatedMarketplaceId).getBasePath(serviceEndpoint);
    }

    private static final String NA_PROD = "prod.na.example/mwl";

    private static final String NA_GAMMA = "gamma.na.example/mwl";

    private static final String EU_PROD = "prod.eu.example/mwl";

    private static final String EU_GAMMA = "gamma.eu.example/mwl";

    private static final String FE_PROD = "prod.fe.example/mwl";

    private static final String FE_GAMMA = "gamma.fe.example/mwl";

    private static final String CN_PROD = "prod.cn.example/mwl";

    private static final String CN_GAMMA = "gamma.cn.example/mwl";

    private static final String BETA = "beta.internal.example/mwl";
}
