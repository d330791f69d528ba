package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.helper.Dimension;

/**
 * Formatter for {@linkplain Dimension dimensions}.
 */
public class DimensionFormat {

    /**
     * Appends the provided dimension to the {@linkplain StringBuilder}.
     *
     * @param builder
     *            the {@linkplain StringBuilder} to which the dimension should be
     *            appended.
     * @param dimension
     *            the {@linkplain Dimension} to be appended.
     * @return the modified {@linkplain StringBuilder} - the same object as the
     *         {@code builder} parameter.
     */
    public StringBuilder append(StringBuilder builder, Dimension dimension) {
        // A null dimension appends nothing. Otherwise metricClass and instance are joined by '|',
        // e.g. "A" and "b" give "A|b".
        if (dimension != null) {
            builder.append(dimension.metricClass).append('|').append(dimension.instance);
        }
        return builder;
    }

}
