package com.amazon.cloud9;

/** The sort type of the history items. */
public enum PagesSortType {
    /**
     * Each constant holds a raw ORDER BY fragment. TITLE sorts ascending and ignores case; the
     * others put the latest or most visited first.
     */
    TITLE("title COLLATE NOCASE"),
    VISITED_ON("visited_on DESC"),
    VISITS("visits DESC");

    private final String orderBy;

    /**
     * Create a new {@code PagesSortType}.
     * @param orderBy The order by clause of the sql query.
     */
    private PagesSortType(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Get the order by clause of this sort type.
     * @return See above
     */
    public String getOrderBy() {
        return orderBy;
    }
}
