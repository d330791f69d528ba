/*
 * Immutable pair of a thumbnail URI and its last update time, both set once in the constructor and
 * read through getters.
 */
package com.amazon.cloud9.thumbnails;

public class Thumbnail {

	private final String uri;
	private final long lastUpdateTime;

	public Thumbnail(String uri, long lastUpdateTime) {
		this.uri = uri;
		this.lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return the lastUpdateTime
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
}
