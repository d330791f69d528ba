package com.amazon.cloud9.thumbnails;

import com.amazon.cloud9.concurrency.AsyncFuture;

/**
 * The main interface for retrieving 'thumbnails'.
 */
public interface ThumbnailsManager {

	/**
	 * Retrieves a thumbnail.
	 * 
	 * @param uri - The uri of the thumbnail to retrieve.
	 * @return Async future that contains the result of the operation.
	 */
	AsyncFuture<Thumbnail> getThumbnail(String uri);

	/**
	 * Update a thumbnail with a new uri. 
	 * 
	 * @param url - the url of the thumbnail.
	 * @param uri - the new uri for the thumbnail
	 * @return future of the operation.
	 */
	AsyncFuture<Void> updateThumbnailUri(String url, String uri);
}
