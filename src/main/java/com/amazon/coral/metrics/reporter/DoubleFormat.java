package com.amazon.coral.metrics.reporter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats a double in plain decimal notation (no exponent) with at most six fraction digits and
 * no trailing zeros: 2.5 gives "2.5", 3.0 gives "3", 1e-9 gives "0".
 */
public class DoubleFormat {

    private static final int FRACTION_DIGITS = 6;

    /**
     * Appends the formatted value to the buffer. NaN and the infinities are written as
     * {@link Double#toString(double)} writes them.
     */
    public StringBuilder format(StringBuilder buffer, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return buffer.append(value);
        }
        BigDecimal rounded = new BigDecimal(value).setScale(FRACTION_DIGITS, RoundingMode.HALF_UP);
        if (rounded.signum() == 0) {
            return buffer.append('0');
        }
        return buffer.append(rounded.stripTrailingZeros().toPlainString());
    }
}
