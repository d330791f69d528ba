package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.helper.Dimension;

import java.util.List;

import javax.measure.unit.Unit;

/**
 * Writes the parts of a query log record: one record per report, a line per property, then the
 * counters, timings, levels, ratios and dimensioned metrics each on one line, closed by {@link #END}.
 * <pre>
 * ------------------------------------------------------------------------
 * Operation=GetPage
 * StartTime=1357000000.5
 * EndTime=1357000000.75
 * Time=250 ms
 * Counters=Hits=3,Bytes=512 B
 * Timing=Fetch:20 ms/2
 * Levels=Queue=4
 * Ratios=Hit:0.5/10
 * Metrics=Latency{Host|a}=1 ms+2 ms
 * EOE
 * </pre>
 */
public class QuerylogFormat {

    /** The first line of a record. */
    public static final String BEGIN =
            "------------------------------------------------------------------------";

    /** The last line of a record. */
    public static final String END = "EOE";

    private final DoubleFormat doubleFormat = new DoubleFormat();

    private final MetricsLineUnitFormat unitFormat = new MetricsLineUnitFormat();

    private final DimensionFormat dimensionFormat = new DimensionFormat();

    /** Appends "name=value" and a line break. */
    public void writeProperty(StringBuilder sb, String name, CharSequence value) {
        sb.append(name).append('=').append(value).append('\n');
    }

    /** Appends "name=" and the date as seconds since the epoch, and a line break. */
    public void writeDate(StringBuilder sb, String name, double epochMillis) {
        sb.append(name).append('=');
        doubleFormat.format(sb, epochMillis / 1000.0).append('\n');
    }

    /** Appends "name=value unit", the unit as {@link MetricsLineUnitFormat} writes it. */
    public void writeValue(StringBuilder sb, String name, double value, Unit<?> unit) {
        sb.append(name).append('=');
        unitFormat.appendValueUnit(sb, value, unit, doubleFormat);
    }

    /** Appends "name:total unit/samples", the form of a timing (and of a ratio and its count). */
    public void writeTiming(StringBuilder sb, String name, double total, Unit<?> unit, int samples) {
        sb.append(name).append(':');
        unitFormat.appendValueUnit(sb, total, unit, doubleFormat).append('/').append(samples);
    }

    /**
     * Appends "name{Class|instance;...}=value unit+value unit...": the default dimension first,
     * the braces left out when there is no dimension.
     */
    public void writeDefaultMetric(StringBuilder sb, String name, List<Double> values,
            Unit<?> unit, Dimension defaultDimension, Dimension[] dimensions) {
        sb.append(name);
        int written = 0;
        if (defaultDimension != null) {
            dimensionFormat.append(sb.append('{'), defaultDimension);
            written++;
        }
        for (Dimension dimension : dimensions) {
            sb.append(written++ == 0 ? '{' : ';');
            dimensionFormat.append(sb, dimension);
        }
        if (written > 0) {
            sb.append('}');
        }
        sb.append('=');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append('+');
            }
            unitFormat.appendValueUnit(sb, values.get(i), unit, doubleFormat);
        }
    }
}
