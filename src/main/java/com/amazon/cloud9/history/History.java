package com.amazon.cloud9.history;

import com.amazon.cloud9.data.Link;

/**
 * A model that represents browser history.
 */
public class History extends Link {

    /**
     * Read from the visited_on column. HistoryHelper passes 0 when only the url matters.
     */
    private final long visitedOn;

    public History(final String url, final String title,
        final long visitedOn) {
        super(url, title);
        this.visitedOn = visitedOn;
    }

    /**
     * Returns the time at which this history item was visited on.
     */
    public long getVisitedOn() {
        return visitedOn;
    }
}
