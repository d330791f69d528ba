package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;

import javax.measure.unit.Unit;

/**
 * A data structure to hold a metric
 *
 */
public class SimpleMetric {

    private final Group group;

    private final String name;

    private double value;

    private Unit<?> unit;

    private Dimension[] dimensions;

    public SimpleMetric(final Group group, final String name,
            final double value, final Unit<?> unit,
            final Dimension... dimensions) {
        this.group = group;
        this.name = name;
        setValue(value);
        setUnit(unit);
        setDimensions(dimensions);
    }

    /**
     * Copy converted into newUnits. For example, 2 s with newUnits of milliseconds gives 2000 ms.
     */
    public SimpleMetric(final SimpleMetric source, final Unit<?> newUnits) {
        this(source.getGroup(), source.getName(),
                source.getValueAsUnit(newUnits), newUnits,
                source.getDimensions());
    }

    /**
     * Simple copy constructor.
     *
     * @param source the metric to copy
     */
    public SimpleMetric(final SimpleMetric source) {
        // Group, name, value and unit are copied, but the dimensions array is the same reference.
        this(source.getGroup(), source.getName(), source.getValue(),
                source.getUnit(), source.getDimensions());
    }

    public Group getGroup() {
        return this.group;
    }

    public String getName() {
        return this.name;
    }

    public double getValue() {
        return this.value;
    }

    public Unit<?> getUnit() {
        return this.unit;
    }

    public Dimension[] getDimensions() {
        return this.dimensions;
    }

    public void setValue(final double value) {
        this.value = value;
    }

    public void setUnit(final Unit<?> unit) {
        this.unit = unit;
    }

    public void setDimensions(final Dimension... dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Get the value as the desired unit.
     *
     * @param outputUnits
     *            the unit to get the output value in
     * @return the value in the desired units
     */
    public double getValueAsUnit(final Unit<?> outputUnits) {
        // A null unit fails here with NullPointerException, and units that cannot be converted
        // into outputUnits make the conversion fail.
        return getUnit().getConverterTo(outputUnits).convert(getValue());
    }

    /**
     * Get the standard (system) unit of this metric's unit.
     *
     * @return the system unit
     */
    public Unit<?> getBaseUnit() {
        return getUnit().getStandardUnit();
    }
}
