package com.amazon.slate.silo;

/**
 * Presenter component of the SlateSiloActivity triad.
 */
public final class SiloPresenter {
    /** The SiloView for this SiloPresenter. */
    public SlateSiloActivity mSiloView;

    /** The SiloMetricReporter to hold Silo Tmm Metrics wrapper. */
    public SiloMetricReporter mSiloMetricReporter;

    /** The SiloSite object that will be producing the Tmm metrics and the Observer. */
    public SiloSite mSiloSite;
}
