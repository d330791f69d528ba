/*
 * Lists three acceleration kinds, each holding a fixed metric name that its constructor sets and
 * getMetric returns.
 */
package com.amazon.cloud9.localscreenshot;

public enum LocalScreenshotAccelerationType {
    BACK("BackAcceleration"),
    FORWARD("ForwardAcceleration"),
    TAB_SWITCH_RELOAD("TabSwitchReloadAcceleration");

    /**
     * Final and set once per constant, so getMetric always returns the same label for a given
     * kind.
     */
    private final String accelerationMetric;

    LocalScreenshotAccelerationType(final String metric) {
        this.accelerationMetric = metric;
    }

    public final String getMetric() {
        return this.accelerationMetric;
    }


}
