package com.amazon.slate.search.bing.ptagcodes;

/**
 * This is used to build a bing PTAG encoding.
 *
 * The general idea is that each usefully-displayable piece of data or meta-data is represented with a charecter.
 *
 * The getEncoding(int) method is what needs to be impled for this.
 */
public interface PtagCodeProvider {

    /** @return the name of the encoding. This is mostly for logging. */
    String getName();

    /**
     * @return the number of characters is this should represent.
     */
    int getExpectedSize();

    /**
     * @return a NON_NULL string representing an encode-able data point for what ever use case you are implementing
     */
    String getEncoding(int initiationSource);
}
