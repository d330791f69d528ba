/*
 * Passes report entries to a child reporter only when their Group passes a white-list or
 * black-list check against a set of Groups. The check is a set lookup, so matching follows the
 * TreeSet ordering (compareTo) of whole Group objects. The begin and end calls always reach the
 * child, so it sees a complete report even when every entry is dropped.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import java.util.TreeSet;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GroupFilteringReporter implements Reporter2 {
	private static final Log LOG = LogFactory.getLog(GroupFilteringReporter.class);
	private final boolean isWhiteList;
	/**
	 * The set handed in by the factory; every reporter from one factory holds that same instance,
	 * and this class only reads it.
	 */
	private final TreeSet<Group> list;
	private final Reporter childReporter;

	GroupFilteringReporter(Reporter childReporter, boolean isWhiteList, TreeSet<Group> list) {
		this.childReporter = childReporter;
		this.isWhiteList = isWhiteList;
		this.list = list;
	}

	boolean passFilter(final Group group) {
		// White list passes only listed groups; black list passes all but listed groups. An empty
		// set therefore blocks everything in white-list mode and nothing in black-list mode.
		return (isWhiteList ? list.contains(group) : !list.contains(group)) ? true : false;
	}

	@Override
	public void beginReport() {
		childReporter.beginReport();
	}

	@Override
	public void addProperty(Group group, String name, CharSequence value) {
		if (passFilter(group)) {
			childReporter.addProperty(group, name, value);
		}
	}

	@Override
	public void addDate(Group group, String name, double value) {
		if (passFilter(group)) {
			childReporter.addDate(group, name, value);
		}
	}

	@Override
	public void addCount(Group group, String name, double value, Unit<?> units,
			int c) {
		if (passFilter(group)) {
			childReporter.addCount(group, name, value, units, c);
		}
	}

	@Override
	public void addTime(Group group, String name, double value, Unit<?> units,
			int c) {
		if (passFilter(group)) {
			childReporter.addTime(group, name, value, units, c);
		}
	}

	@Override
	public void addLevel(Group group, String name, double value, Unit<?> units,
			int c) {
		if (passFilter(group)) {
			childReporter.addLevel(group, name, value, units, c);
		}
	}

	@Override
	public void addMetric(Group group, String name,
			double value, Unit<?> units, Dimension... dimensions) {
		if (passFilter(group)) {
			Reporter2Helper.stdDelegatingAddMetric(group, name, value, units,
					dimensions, LOG, this.getClass(), childReporter);
		}
	}

	@Override
	public void addRatio(Group group, String name,
			double value, int c, Dimension... dimensions) {
		if (passFilter(group)) {
			Reporter2Helper.stdDelegatingAddRatio(group, name, value, c,
					dimensions, LOG, this.getClass(), childReporter);
		}
	}

	@Override
	public void endReport() {
		childReporter.endReport();
	}

}
