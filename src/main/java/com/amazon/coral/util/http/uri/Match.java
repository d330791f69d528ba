package com.amazon.coral.util.http.uri;

/**
 * Represents a result of URI or query string match.
 */
public interface Match {
    /**
     * Returns {@link Iterable} over values for the specified label.
     *
     * @param label label.
     */
    public Iterable<CharSequence> getLabelValues(String label);
}
