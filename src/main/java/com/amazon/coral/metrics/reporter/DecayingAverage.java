package com.amazon.coral.metrics.reporter;

/**
 * Maintains a decaying average of samples.
 */
class DecayingAverage {

    /**
     * Volatile so getAverage can read it without taking the lock that addSample holds.
     */
    private final int decayFactor;
    private volatile double average;
    private int samplesSeen;

    /**
     * Creates a new {@code DecayingAverage} instance with the initial average
     * set to 0.
     *
     * @param decayFactor
     *            the number of samples to average together before the average
     *            becomes a perfect decaying average for all samples. After
     *            that number of samples, each sample counts 1 /
     *            {@code decayFactor} as much as the average of the previous
     *            samples.
     */
    public DecayingAverage(int decayFactor) {
        this.decayFactor = decayFactor;
    }

    /**
     * Returns this {@code DecayingAverage}'s current average.
     *
     * @return {@code average}.
     */
    public double getAverage() {
        return average;
    }

    /**
     * Adds the provided sample to this {@code DecayingAverage}'s average.
     *
     * @param sample
     *            the sample to add.
     * @return the new average.
     */
    public synchronized double addSample(double sample) {
        double rate;
        // Until decayFactor samples have arrived the rate is 1/n, which gives the exact mean:
        // samples 10, 20, 30 yield 10, 15, 20. After that each sample weighs 1/decayFactor, e.g.
        // 0.05 for a factor of 20.
        if (samplesSeen < decayFactor) {
            samplesSeen++;
            rate = 1 / (double) samplesSeen;
        } else {
            rate = 1 / (double) decayFactor;
        }
        average = rate * sample + (1 - rate) * average;
        return average;
    }
}
