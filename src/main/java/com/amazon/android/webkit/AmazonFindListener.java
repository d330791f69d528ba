package com.amazon.android.webkit;

/**
 * Receives find-in-page progress; may be called repeatedly with growing counts before
 * isDoneCounting becomes true and numberOfMatches is final.
 */
public interface AmazonFindListener {
    /**
     * Notifies the listener of results find(String text, boolean, boolean) method. All
     * indexes are zero-based.
     * @param activeMatchOrdinal the zero-based index of the currently selected match
     * @param numberOfMatches how many matches have been found
     *                        if isDoneCounting is false, this is an incremental
     *                        update (e.g new matches have been found).
     *                        If isDoneCounting is true, numberOfMatches is the
     *                        final number of matches found for the query.
     * @param isDoneCounting whether the find query has completed, so that
     *                       the total number of matches is now known.
     */
    public void onFindResultReceived(int activeMatchOrdinal,
            int numberOfMatches, boolean isDoneCounting);
}
