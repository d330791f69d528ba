package com.amazon.coral.metrics.unit;

import javax.measure.quantity.Duration;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * The unit of a date: milliseconds since the epoch (1970-01-01T00:00:00Z).
 */
public final class Epoch {

    public static final Unit<Duration> UNIT = SI.MILLI(SI.SECOND);

    private Epoch() {
    }
}
