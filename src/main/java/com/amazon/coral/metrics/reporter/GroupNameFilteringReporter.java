/*
 * Forwards report entries to a child reporter only when the entry's Group name appears, or does
 * not appear, among the names of a listed set of Groups. Matching compares names with equals
 * rather than looking up the whole Group, so two Groups with the same name but other differences
 * are treated alike. Entries that fail the check are dropped silently, while begin and end calls
 * always pass through.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import java.util.TreeSet;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GroupNameFilteringReporter implements Reporter2 {
	private static final Log LOG = LogFactory.getLog(GroupNameFilteringReporter.class);
	private final boolean isWhiteList;
	private final TreeSet<Group> list;
	private final Reporter childReporter;

	GroupNameFilteringReporter(Reporter childReporter, boolean isWhiteList,
			TreeSet<Group> list) {
		this.childReporter = childReporter;
		this.isWhiteList = isWhiteList;
		this.list = list;
	}
	
	boolean passFilter(final Group group) {
		
		boolean retval = false;
		// Linear scan over the shared set, stopping at the first equal name, so the cost grows
		// with the list size on every reported entry.
		for(Group g : list) {
			if (g.getName().equals(group.getName())) {
				retval = true;
				break;
			}
		}
		// Conditional operators group to the right, so this reads isWhiteList ? retval : !retval.
		// Example: listed names {"A"} and a group named "A" passes a white list and is dropped by
		// a black list; a group named "B" gets the reverse.
		retval = isWhiteList ? retval : !retval ? true : false;
		return retval;		
	}
	
	@Override
	public void beginReport() {
		childReporter.beginReport();
	}

	@Override
	public void addProperty(Group group, String name, CharSequence value) {
		if(passFilter(group)) {
			childReporter.addProperty(group, name, value);
		}
	}

	@Override
	public void addDate(Group group, String name, double value) {
		if(passFilter(group)) {
			childReporter.addDate(group, name, value);
		}
	}

	@Override
	public void addCount(Group group, String name, double value, Unit<?> units,
			int c) {
		if(passFilter(group)) {
			childReporter.addCount(group, name, value, units, c);
		}
	}

	@Override
	public void addTime(Group group, String name, double value, Unit<?> units,
			int c) {
		if(passFilter(group)) {
			childReporter.addTime(group, name, value, units, c);
		}
	}

	@Override
	public void addLevel(Group group, String name, double value, Unit<?> units,
			int c) {
		if(passFilter(group)) {
			childReporter.addLevel(group, name, value, units, c);
		}
	}

	@Override
	public void addMetric(Group group, String name,
			double value, Unit<?> units, Dimension... dimensions) {
		if(passFilter(group)) {
			Reporter2Helper.stdDelegatingAddMetric(group, name, value, units,
					dimensions, LOG, this.getClass(), childReporter);
		}
	}

	@Override
	public void addRatio(Group group, String name,
			double value, int c, Dimension... dimensions) {
		if(passFilter(group)) {
			Reporter2Helper.stdDelegatingAddRatio(group, name, value, c,
					dimensions, LOG, this.getClass(), childReporter);
		}
	}

	@Override
	public void endReport() {
		childReporter.endReport();

	}

}
