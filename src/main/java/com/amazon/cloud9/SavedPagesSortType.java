package com.amazon.cloud9;

/** The sort type of the saved pages. */
public enum SavedPagesSortType {
    /**
     * Raw ORDER BY fragments: title ascending ignoring case, largest archive first, most recently
     * saved first.
     */
    TITLE("title COLLATE NOCASE"),
    WEBARCHIVE_FILE_SIZE("webarchive_file_size DESC"),
    SAVED_ON("saved_on DESC");

    private final String orderBy;

    /**
     * Create a new {@code SavedPagesSortType}.
     * @param orderBy The order by clause of the sql query.
     */
    private SavedPagesSortType(String orderBy) {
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
