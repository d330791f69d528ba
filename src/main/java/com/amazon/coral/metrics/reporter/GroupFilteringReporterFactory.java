package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;

import java.util.TreeSet;

/**
 * An object used to create reporters which filter out specific Groups
 * during Report creation.
 * <p>
 * In black list mode, adding a Group G to the filter will prohibit any Group T
 * which is equal to G from free flowing through.
 * <p>
 * The reporters produced through this factory can be used as a transparent
 * proxy between a producing reporters and several consuming {@link Reporter}s.
 *
 * @see Group#equals(Object)
 */
public class GroupFilteringReporterFactory implements ReporterFactory {

	/**
	 * Natural-ordering TreeSet: Group must be Comparable. Groups that compareTo treats as equal
	 * keep one entry, and adding a null group throws NullPointerException.
	 */
	private final TreeSet<Group> list = new TreeSet<Group>();
	private final ReporterFactory childReporterFactory;
	private final boolean isWhiteList;

	/**
	 * Creates a new filtering reporter factory.
	 *
	 * @param childReporterFactory  the factory to act as proxy for.
	 * @param isWhiteList           whether listGroup is a white or black list.
	 * @param listGroup             the Groups of the list.
	 *
	 * @throws IllegalArgumentException  thrown if childReporterFactory is null.
	 */
	public GroupFilteringReporterFactory(
			final ReporterFactory childReporterFactory,
			final boolean isWhiteList,
			final Group ... listGroup) {

		if (childReporterFactory == null) {
			throw new IllegalArgumentException(
					"childReporterFactory must not be null");
		}
		// A null list counts as empty. In black list mode every group then passes; in white list
		// mode none does.
		final Group[] theGroup = listGroup == null
				? new Group[] {} : listGroup;
		this.childReporterFactory = childReporterFactory;
		this.isWhiteList = isWhiteList;
		for(Group group : theGroup) {
			list.add(group);
		}
	}

	/**
	 * Creates a new black list filtering reporter factory.
	 *
	 * @param childReporterFactory  the factory to act as proxy for.
	 * @param listGroup             the Groups excluded by this filter.
	 *
	 * @throws IllegalArgumentException  thrown if childReporterFactory is null.
	 */
	public GroupFilteringReporterFactory(
			final ReporterFactory childReporterFactory,
			final Group ... listGroup) {
		this(childReporterFactory, false, listGroup);
	}

	@Override
	public GroupFilteringReporter newReporter() {
		// All reporters share this one set, so it is filled only in the constructor and never
		// changed afterwards.
		return new GroupFilteringReporter(childReporterFactory.newReporter(),
				isWhiteList,
				list);
	}
}
