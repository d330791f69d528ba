/*
 * Accepts the full reporter protocol and discards everything: each method has an empty body, so no
 * argument is read, checked or stored, and null groups, names or units are accepted without error.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;

import javax.measure.unit.Unit;

/**
 * A no-op {@link Reporter}.
 */
public class NullReporter implements Reporter2 {

    @Override
    public void beginReport() {
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
    }

    @Override
    public void addDate(Group group, String name, double value) {
    }

    @Override
    public void addCount(Group group, String name, double value, Unit<?> units, int c) {
    }

    @Override
    public void addTime(Group group, String name, double value, Unit<?> units, int c) {
    }

    @Override
    public void addLevel(Group group, String name, double value, Unit<?> units, int c) {
    }

    /**
     * Dimensions are ignored too, so this reporter can stand in wherever a Reporter2 is required.
     */
    @Override
    public void addMetric(Group group, String name, double value, Unit<?> units, Dimension... dimensions) {
    }

    @Override
    public void addRatio(Group group, String name, double value, int c, Dimension... dimensions) {
    }

	@Override
	public void endReport() {
	}

}
