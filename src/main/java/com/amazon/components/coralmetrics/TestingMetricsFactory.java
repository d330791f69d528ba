package com.amazon.components.coralmetrics;

/**
 * A factory to create TestingMetrics objects, which record their calls in memory.
 */
public final class TestingMetricsFactory extends MetricsFactory {
	/**
	 * Constructs a new <code>TestingMetricsFactory</code> and clears all recorded metrics.
	 */
	public TestingMetricsFactory() {
		// Each new factory starts with an empty shared record.
		TestingMetrics.clearAllMetrics();
	}

    @Override
	public Metrics build(final String operation) {
		return new TestingMetrics(operation);
	}

    @Override
    public void onNativeLibrariesInitialized() {
        // No-op.
    }
}
