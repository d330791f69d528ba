package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;

import java.util.TreeSet;

/**
 * An object used to create reporters which filter out specific Groups
 * during Report creation.
 * <p>
 * In black list mode, adding a Group G to the filter will prohibit any Group T
 * which shares the same name with G from free flowing through.
 */
public class GroupNameFilteringReporterFactory implements ReporterFactory {

	/**
	 * Entries equal under compareTo collapse to one. Matching uses names only, so distinct groups
	 * sharing a name behave as a single entry.
	 */
	private final TreeSet<Group> list = new TreeSet<Group>();
	private final ReporterFactory childReporterFactory;
	private final boolean isWhiteList;

	/**
	 * Creates a new filtering reporter factory.
	 * 
	 * @param childReporterFactory
	 * 		the factory to act as proxy for.
	 * @param isWhiteList
	 * 		whether listGroup is a white or black list.
	 * @param listGroup
	 * 		the Groups of the list.
	 * 
	 * @throws IllegalArgumentException
	 * 		thrown if childReporterFactory is null.
	 */
	public GroupNameFilteringReporterFactory(
			final ReporterFactory childReporterFactory,
			final boolean isWhiteList,
			final Group ... listGroup) {
		
		if (childReporterFactory == null) {
			throw new IllegalArgumentException(
					"childReporterFactory must not be null");
		}
		// A null list counts as empty. A black list then passes every group and a white list
		// passes none.
		final Group[] theGroup = listGroup == null ?
				new Group[] {} : listGroup;
		this.childReporterFactory = childReporterFactory;
		this.isWhiteList = isWhiteList;
		for(Group group : theGroup) {
			list.add(group);
		}
	}

	/**
	 * Creates a new black list filtering reporter factory.
	 * 
	 * @param childReporterFactory
	 * 		the factory to act as proxy for.
	 * @param listGroup
	 * 		the Groups excluded by this filter.
	 * 
	 * @throws IllegalArgumentException
	 * 		thrown if childReporterFactory is null.
	 */
	public GroupNameFilteringReporterFactory(
			final ReporterFactory childReporterFactory,
			final Group ... listGroup) {
		this(childReporterFactory, false, listGroup);
	}
	
	@Override
	public GroupNameFilteringReporter newReporter() {
		// Every reporter receives this same set, so it must not change after construction.
		return new GroupNameFilteringReporter(childReporterFactory.newReporter(), 
				isWhiteList, 
				list);
	}	
}
