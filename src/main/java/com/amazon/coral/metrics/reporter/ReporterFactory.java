package com.amazon.coral.metrics.reporter;

/**
 * A factory of Reporters, which translate metric values to some other external representation.
 */
public interface ReporterFactory {

    /**
     * @return A Reporter.
     */
    Reporter newReporter();

}
