package com.amazon.coral.metrics.reporter;

/**
 * A reporter factory that produces {@link JSTMigrationReporter}s wrapping the
 * reporters of another factory.
 */
public class JSTMigrationReporterFactory implements ReporterFactory {
	
	private final ReporterFactory internalFactory;

	/**
	 * Create a JST metrics migration factory.
	 * 
	 * @param internalReporterOrFactory the wrapped ReporterFactory.
	 */
	public JSTMigrationReporterFactory(ReporterFactory internalReporterOrFactory) {
		// Rejected here so the error shows at construction and not at the first newReporter call.
		if ( internalReporterOrFactory == null ) {
			throw new IllegalArgumentException();
		}
		this.internalFactory = internalReporterOrFactory;
	}
	
	@Override
	public Reporter newReporter() {
		// Each call wraps a fresh reporter from the internal factory.
		return new JSTMigrationReporter(internalFactory.newReporter());
	}

}
