package com.amazon.kindle.cmsold.api;

import android.content.Context;
import android.net.Uri;

/**
 * CMSServer interface.
 */
public interface CMSServer {

    /**
     * Updates items in the cms.
     *
     * @param source source of update call.
     * @return update object usable for consecutive updates.
     */
    Update beginUpdate(Uri source) throws CommunicationException;

    /**
     * Adds item to a shelf in user's carousel.
     *
     * @param user user id the entry is added for
     * @param shelf shelf in the carousel
     * @param title title of added entry
     */
    void addToCarousel(String user, Uri shelf, String title, boolean favorite) throws CommunicationException;

    /**
     * Disconnects from CMS server and releases underlying resources.
     */
    void disconnect();

    /**
     * Gets associated context.
     *
     * @return current context
     */
    Context getContext();
}
