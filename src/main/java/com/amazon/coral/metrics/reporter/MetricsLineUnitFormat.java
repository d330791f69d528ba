package com.amazon.coral.metrics.reporter;

import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Duration;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * This class defines a way units are formatted in MetricsLine format.
 */
public class MetricsLineUnitFormat {

    private static final Unit<Duration> NANOS = SI.NANO(SI.SECOND);
    private static final Unit<Duration> MILLIS = SI.MILLI(SI.SECOND);
    private static final UnitConverter NANOS_TO_MILLIS = NANOS.getConverterTo(MILLIS);

    /**
     * Appends the value formatted with a {@link DoubleFormat}, followed by one
     * space and the unit of measurement.  Nanoseconds are presented as milliseconds.
     * 
     * @param buffer -
     *            the buffer to append to
     * @param value -
     *            the value
     * @param unit -
     *            unit of the value
     * @param doubleFormat -
     *            the value will be formatted with this
     */
    public StringBuilder appendValueUnit(
            StringBuilder buffer, 
            double value, 
            Unit<?> unit, 
            DoubleFormat doubleFormat) {

        // Nanoseconds print as milliseconds: 2,500,000 ns becomes 2.5 with the millisecond unit.
        // The exact digits depend on doubleFormat.
        if (NANOS.equals(unit)) {
            value = NANOS_TO_MILLIS.convert(value);
            unit = MILLIS;
        }
        
        doubleFormat.format(buffer, value);

        // A null unit or dimensionless Unit.ONE prints the bare value, with no trailing space.
        if (unit != null && !Unit.ONE.equals(unit)) {
            buffer.append(' ');
            // Common units are written as plain ASCII symbols.
            if (unit.equals(SI.MICRO(SI.SECOND))) {
                buffer.append("us");
            } else if (unit.equals(NonSI.BYTE)) {
                buffer.append("B");
            } else if (unit.equals(SI.KILO(NonSI.BYTE))) {
                buffer.append("kB");
            } else if (unit.equals(SI.MEGA(NonSI.BYTE))) {
                buffer.append("MB");
            } else if (unit.equals(SI.GIGA(NonSI.BYTE))) {
                buffer.append("GB");
            } else if (unit.equals(SI.TERA(NonSI.BYTE))) {
                buffer.append("TB");
            } else {
                // Every unit not matched above, milliseconds included, uses Unit.toString.
                buffer.append(unit.toString());
            }
        }

        return buffer;
    }

}
