package com.amazon.coral.metrics.reporter;

import java.util.ArrayList;
import java.util.List;

/**
 * A filtering report factory that will produce filtering reporters.
 * <p>
 * A filter starting with <code>*</code> is matched against the end of metric
 * names; any other filter is matched against the start of metric names.
 * <p>
 * Note, that this factory is meant to wrap an output reporter.
 */
public class FilteringReporterFactory implements ReporterFactory {

	private final ReporterFactory childReporterFactory;

    private final List<String> prefixFilters = new ArrayList<String>();

    private final List<String> suffixFilters = new ArrayList<String>();

	private final boolean exclusive;

	/**
	 * @param childReporterFactory
	 *            The wrapped filters factory.
	 * @param exclusive
	 *            whether to use the exclusive filtering mode
	 * @param filters
	 *            filters
	 */
    public FilteringReporterFactory(ReporterFactory childReporterFactory,
            boolean exclusive, String... filters) {
        if (childReporterFactory == null) {
            throw new IllegalArgumentException();
        }
        if (filters == null) {
            throw new IllegalArgumentException();
        }
		this.childReporterFactory = childReporterFactory;
        for (String filter : filters) {
            // Only the single leading "*" is stripped, so "*Time" becomes the suffix "Time". A
            // null element in filters throws NullPointerException here.
            if (filter.startsWith("*")) {
                suffixFilters.add(filter.substring(1));
            } else {
                prefixFilters.add(filter);
            }
        }
		this.exclusive = exclusive;
	}

	/**
	 * Create a filtering reporter factory without any filters.
	 * 
	 * @param childReporterFactory
	 *            The wrapped filter factory.
	 */
    public FilteringReporterFactory(ReporterFactory childReporterFactory) {
        // Goes through the varargs constructor, so a factory with no filters is always
        // non-exclusive.
        this(childReporterFactory, new String[] {});
    }

	/**
	 * @param childReporterFactory
	 *            The wrapped filter factory.
	 * @param filters
	 *            filters
	 */
	public FilteringReporterFactory(ReporterFactory childReporterFactory,
			String... filters) {
		this(childReporterFactory, false, filters);
	}

	@Override
	public FilteringReporter newReporter() {
		// Every reporter from this factory gets the same two list instances, which the constructor
		// alone fills.
		return new FilteringReporter(childReporterFactory.newReporter(),
				exclusive, prefixFilters, suffixFilters);
	}

}
