package com.amazon.cloud9;

/** The view type of the pages component. */
public enum PagesViewType {
    /**
     * The three layouts for showing pages. The enum carries no data.
     */
    LIST, GRID, EXPANDABLE_LIST
}
