package com.amazon.slate.silo;

/** Holds the activity whose resources provide the local silo allowlist. */
public final class StringResourcesAllowedSiloSitesRetriever {
    /**
     * Set in SlateSiloActivity's constructor. Set to null in its onDestroyInternal.
     */
    public SlateSiloActivity mContext;
}
