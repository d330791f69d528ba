package com.amazon.cloud9.pageprofile;

/**
 * A Next Page prediction with the hit probability of the URL and a flag
 * that indicates whether a screenshot is available.
 */
public class NextPagePrediction {

    /**
     * Exposed through the accessors as hitProbability, not probability. No range is enforced, so
     * any double is stored.
     */
    private double probability;
    private boolean screenshotAvailable;

    public void setHitProbability(final double probability) {
        this.probability = probability;
    }

    public double getHitProbability() {
        return probability;
    }

    public boolean isScreenshotAvailable() {
        return screenshotAvailable;
    }

    public void setScreenshotAvailable(final boolean screenshotAvailable) {
        this.screenshotAvailable = screenshotAvailable;
    }
}
