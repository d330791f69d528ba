package com.amazon.coral.metrics.reporter;

import java.util.Random;

/**
 * A ReporterFactory that wraps another.  Its newReporter() implementation
 * calls the underlying ReporterFactory's newReporter() with some random chance
 * and wraps the result in a {@link SamplingReporter}, otherwise it returns a
 * {@link NullReporter}.
 *
 * Chance is determined by the sampleRate parameter in the
 * {@link #SamplingReporterFactory(double, ReporterFactory)} constructor and is
 * intended to be a decimal representation of percentage (e.g. 0.15 would be 15%
 * random chance).
 *
 */
public class SamplingReporterFactory implements ReporterFactory {

    private final Random random;

    private final double sampleRate;

    private final ReporterFactory delegate;

    public SamplingReporterFactory(final double sampleRate,
                                   final ReporterFactory delegate) {
        this.random = new Random();
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        // Rates outside [0, 1] are rejected. At 0 no reporter ever reaches the delegate, and at 1
        // every one does.
        if (sampleRate < 0.0) {
            throw new IllegalArgumentException();
        }
        if (sampleRate > 1.0) {
            throw new IllegalArgumentException();
        }
        this.sampleRate = sampleRate;
        this.delegate = delegate;
    }

    @Override
    public Reporter newReporter() {
        // Unsampled reports never call the delegate factory, so they cost only a NullReporter.
        return sample()
               ? new SamplingReporter(this.sampleRate,
                                      this.delegate.newReporter())
               : new NullReporter();
    }

    private boolean sample() {
        // nextDouble is in [0.0, 1.0), so at 0.15 about 15 of every 100 calls pass, and 1.0 always
        // passes.
        return this.random.nextDouble() < this.sampleRate;
    }
}
