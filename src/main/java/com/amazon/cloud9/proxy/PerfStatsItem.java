/*
 * Immutable value holding the off-cloud and on-cloud load counts, each with its load-time
 * statistic; OnOffCloudStatistics builds a new item on every update rather than changing an
 * existing one.
 */
package com.amazon.cloud9.proxy;

import javax.annotation.concurrent.Immutable;

@Immutable
public class PerfStatsItem {
    private final int offCloudCount;
    private final double offCloudStat;
    private final int onCloudCount;
    /**
     * A stat of zero means no load of that kind has been recorded yet, so getNewStat takes the
     * next load time as the new stat unchanged.
     */
    private final double onCloudStat;

    public PerfStatsItem(int offCloudCount, double offCloudStat, int onCloudCount, double onCloudStat) {
        this.offCloudCount = offCloudCount;
        this.offCloudStat = offCloudStat;
        this.onCloudCount = onCloudCount;
        this.onCloudStat = onCloudStat;
    }

    public int getOnCloudCount() {
        return onCloudCount;
    }

    public int getOffCloudCount() {
        return offCloudCount;
    }

    public double getOnCloudStat() {
        return onCloudStat;
    }

    public double getOffCloudStat() {
        return offCloudStat;
    }
}
