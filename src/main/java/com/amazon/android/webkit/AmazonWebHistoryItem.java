/*
 * Immutable record of one history entry: favicon, id, original and current URL, title, serialized
 * state bytes and an optional transition type, all set once in the constructor and read back
 * through plain getters.
 */
package com.amazon.android.webkit;

import android.graphics.Bitmap;

public class AmazonWebHistoryItem {
	
	private final int id;
	
	private final Bitmap favicon;
	
	/**
	 * Stored separately from url; the constructor keeps both exactly as given and never relates
	 * them.
	 */
	private final String originalUrl;
	
	private final String title;
	
	private final String url;
			
	/**
	 * Holds the caller's array by reference, not a copy, so later writes to that array show
	 * through getFlattenedBytes.
	 */
	private final byte [] flattenedData;
	
	private final AmazonPageTransitionTypes transitionType;

	/**
	 * For backends that know no transition type: it is null.
	 */
	public AmazonWebHistoryItem(final Bitmap favicon, final int id, final String originalUrl, final String title,
			final String url, final byte[] flattenedData) {
		// Passes null as the transition type, so getPageTransitionType returns null for items
		// built with this constructor.
		this(favicon, id, originalUrl, title, url, flattenedData, null);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EI_EXPOSE_REP2",
	                    justification="avoid copying flattenedData for efficiency" )
	public AmazonWebHistoryItem(final Bitmap favicon,
			final int id,
			final String originalUrl,
			final String title,
			final String url,
			final byte[] flattenedData,
			final AmazonPageTransitionTypes transitionType) {
		super();
		this.favicon = favicon;
		this.id = id;
		this.originalUrl = originalUrl;
		this.title = title;
		this.url = url;
		this.flattenedData = flattenedData;
		this.transitionType = transitionType;
	}
	
	public Bitmap getFavicon() {
		return favicon;
	}

	public int getId() {
		return id;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EI_EXPOSE_REP",
	                    justification="avoid copying flattenedData for efficiency" )
	public byte[] getFlattenedBytes() {
		// Returns the stored array itself; a caller that modifies it changes this item's data and
		// the original caller's array.
		return flattenedData;
	}
	
	public AmazonPageTransitionTypes getPageTransitionType() {
		return transitionType;
	}
	
}
