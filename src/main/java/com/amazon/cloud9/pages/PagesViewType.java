package com.amazon.cloud9.pages;

/**
 * Display mode of pages activities
 */
public enum PagesViewType {
	/**
	 * Constant names are stored in preferences and read with valueOf, so renaming one breaks saved
	 * values.
	 */
	LIST,
	GRID,
	EXPANDABLE_LIST,
    /**
     * Grid display mode used by the home page.
     **/
    HOME_GRID;
}
