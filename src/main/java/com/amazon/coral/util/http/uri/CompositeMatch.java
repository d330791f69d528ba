package com.amazon.coral.util.http.uri;

class CompositeMatch implements Match {

	private final Match [] match;

	/**
	 * Constructs an instance for the specified <code>match</code> instances.
	 *
	 * @param match match instances which must not be <code>null</code>.
	 */
	public CompositeMatch(Match ... match) {
        // Null checks happen up front so getLabelValues never meets a null element. The array is
        // stored as given.
        if (match == null) {
        	throw new IllegalArgumentException();
        }
    	for (Match m : match) {
            if (m == null) {
            	throw new IllegalArgumentException();
            }
    	}
        this.match = match;
	}

	/**
	 * Returns {@link Iterable} over values for the specified label. Iterates
	 * over all composite matches and returns those labels values from the first
	 * that has an associated value.
	 */
	public Iterable<CharSequence> getLabelValues(String label) {
		Iterable<CharSequence> labelValues = null;
		for (Match m : match) {
			// The first non-null result wins, even if it is empty, so earlier matches shadow later
			// ones. The result is null when none has the label.
			labelValues = m.getLabelValues(label);
			if (labelValues != null) {
				break;
			}
		}
		return labelValues;
	}
}
