/*
 * A link to a trending page that also carries its thumbnail URI and visit count, both fixed at
 * construction; the URI and title are passed to Link.
 */
package com.amazon.cloud9.trending;

import com.amazon.cloud9.data.Link;

public class TrendingPage extends Link {
	private final String thumbnailUri;
	private final int visits;
	
	public TrendingPage(String uri, String title, String thumbnailUri, int visits) {
		super(uri, title);
		this.thumbnailUri = thumbnailUri;
		this.visits = visits;
	}

	/**
	 * @return the thumbnailUri
	 */
	public String getThumbnailUri() {
		return thumbnailUri;
	}

	/**
	 * @return the visits
	 */
	public int getVisits() {
		return visits;
	}
}
