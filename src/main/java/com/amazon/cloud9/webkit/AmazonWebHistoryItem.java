package com.amazon.cloud9.webkit;

import android.graphics.Bitmap;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

/**
 * Represents an item in a back-forward list.
 */
public class AmazonWebHistoryItem {
    /**
     * Fields are final, but the Bitmap and byte array they hold can still be mutated.
     */
    private final Bitmap favicon;
    private final int id;
    private final String originalUrl;
    private final String title;
    private final String url;
    private final byte[] flattenedData;
    private final AmazonPageTransitionTypes transitionType;

    /**
     * The constructor
     *
     * @param favicon the icon representing this page.
     * @param id the id of this history item.
     * @param originalUrl the original URL of this history item
     * @param title the page title of this history item
     * @param url the URL of this history item
     * @param flattenedData the serialized WebHistoryItem
     * @param transitionType the page transition type of this history item
     */
    @SuppressWarnings(
            value="EI_EXPOSE_REP2",
            justification="avoid copying flattenedData for efficiency")
    public AmazonWebHistoryItem(final Bitmap favicon,
                                final int id,
                                final String originalUrl,
                                final String title,
                                final String url,
                                final byte[] flattenedData,
                                final AmazonPageTransitionTypes transitionType) {
        this.favicon = favicon;
        this.id = id;
        this.originalUrl = originalUrl;
        this.title = title;
        this.url = url;
        // This stores the caller's array itself, so later changes to it by the caller show up in
        // getFlattenedBytes.
        this.flattenedData = flattenedData;
        this.transitionType = transitionType;
    }

    /**
     * @return The favicon representing this page.
     */
    public Bitmap getFavicon() {
        return favicon;
    }

    /**
     * @return the id of this web history item object.
     */
    public int getId() {
        return id;
    }

    /**
     * @return The original url of this history item.
     */
    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * @return The document title of this history item.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The url of this history item. See getOriginalUrl().
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The flattened state of the history item. The array is not copied.
     */
    @SuppressWarnings(value="EI_EXPOSE_REP",
            justification="avoid copying flattenedData for efficiency")
    public byte[] getFlattenedBytes() {
        return flattenedData;
    }

    /**
     * This may be null, because the constructor stores whatever is passed without checks.
     */
    public AmazonPageTransitionTypes getPageTransitionType() {
        return transitionType;
    }
}
