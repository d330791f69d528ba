/*
 * Receives each favorite from Cloud9CMSServer.readFavorites as a URI, title and position.
 */
package com.amazon.cloud9.cms;

import android.net.Uri;

public interface Cloud9FavoriteContentReader {
    void processItem(final Uri favorites, final String title, final int position);
}
