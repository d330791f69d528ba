package com.amazon.cloud9.pages;

/**
 * Constant names are stored in preferences and read with valueOf, so renaming one breaks saved
 * values.
 */
public enum PagesSortType {
	
	TITLE("title COLLATE LOCALIZED"),
	
	/**
	 * Reverse chronological order of when page was visited
	 */
	VISITED_ON("visited_on DESC"),
	
	VISITS("visits DESC");

	private final String orderBy;

	PagesSortType(String orderBy) {
		this.orderBy = orderBy;
	}
	
	public String getOrderBy() {
		return orderBy;
	}
}
