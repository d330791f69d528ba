package com.amazon.cloud9.cms;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Update;

import java.util.List;

/**
 * Every method except disconnect declares CommunicationException, so callers must handle a failed
 * exchange on each call.
 */
interface Cloud9CMSServer {

    /**
     * Begins a sync with the CMS Server.
     *
     * @param contentUri the content uri
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void beginSync(Uri contentUri) throws CommunicationException;

    /**
     * Ends a sync with the CMS server.
     *
     * @param contentUri the content Uri
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void endSync(Uri contentUri) throws CommunicationException;

    /**
     * Begins a single item update.
     *
     * @param itemId the item Id to update
     * @return the emitted {@link Update}
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    Update beginUpdate(Uri itemId) throws CommunicationException;

    /**
     * Begins a bulk update.
     *
     * @param itemId the item Id to update
     * @return the emitted {@link Update}
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    Update beginBulkUpdate(Uri itemId) throws CommunicationException;

    /**
     * Determines if a sync should be issued by the server.
     *
     * @param contentUri the content Uri
     * @return true if a sync should be sent from this content source
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    boolean isSyncNeeded(Uri contentUri) throws CommunicationException;

    /**
     * Reads async request data.
     *
     * @param contentReader reader of the request items
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void readFavorites(Cloud9FavoriteContentReader contentReader) throws CommunicationException;

    /**
     * Deprecated; takes a Cloud9CarouselContentReader where readFavorites takes a
     * Cloud9FavoriteContentReader.
     */
    @Deprecated
    void readCarousel(Cloud9CarouselContentReader contentReader) throws CommunicationException;

    /**
     * Add item to the favorites.
     *
     * @param sourceId   the id of the favorite item
     * @param thumbPath  the file url to the thumbnail of the favorite item
     * @param title      the title of the item
     * @param position   the position of the item on the append list, -1 for default list
     * @param isReplace  indicates whether the content should be updating or not
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void addFavorite(final String sourceId,
                     final Uri thumbPath,
                     final String title,
                     final int position,
                     final boolean isReplace) throws CommunicationException;

    /**
     * Add an item to the carousel
     *
     * @param sourceId   the id of the item
     * @param thumbPath  the file url of the thumbnail of the item
     * @param title      the title of the item
     * @param isReplace  indicates whether the content should be updating or not
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void addToCarousel(final String sourceId,
                       final Uri thumbPath,
                       final String title,
                       final boolean isReplace)
            throws CommunicationException;

    /**
     * Remove a favorite item.
     *
     * @param sourceId   the id of the item
     * @param thumbPath  the file url of the thumbnail of the item
     * @param title      the title of the item
     * @param isReplace  indicates whether the content should be updating or not
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void removeFavorite(final String sourceId,
                        final Uri thumbPath,
                        final String title,
                        final boolean isReplace)
            throws CommunicationException;

    /**
     * Remove a carousel item.
     *
     * @param sourceId   the id of the item
     * @param targetUri  the uri to match for removal
     */
    void removeFromCarousel(
        final String sourceId,
        final Uri targetUri)
            throws CommunicationException;

    /**
     * Remove a carousel item.
     *
     * @param sourceId   the id of the item
     * @param thumbPath  the file url of the thumbnail of the item
     * @param title      the title of the item
     * @param isReplace  indicates whether the content should be updating or not
     */
    void removeFromCarousel(
            final String sourceId,
            final Uri thumbPath,
            final String title,
            final boolean isReplace)
                throws CommunicationException;

    /**
     * verbUris and verbNames are passed as two separate lists, together with one content URI,
     * target URI and item id.
     */
    void redirectVerbs(final Uri contentUri,
                       final List<Uri> verbUris,
                       final List<String> verbNames,
                       final Uri targetUri,
                       final String itemId)
        throws CommunicationException;

    /**
     * Notify the CMS of a thumbnail change.
     * @param itemURI the URI for the item
     * @param filePath the path of the file containing the image
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void notifyThumbnailChange(final Uri itemURI, final String filePath)
            throws CommunicationException;

    /**
     * Start FTUE by notifying the server with start URI, resources and source URI.
     * @param completionURI the URI to be pinged after FTUE is complete
     * @param source a URI indicating the source of the FTUE callout
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void notifyFTUEStart(final Uri completionURI, final Uri source)
        throws CommunicationException;

    /**
     * End FTUE by notifying the server with end URI, resources and source URI.
     * @param completionURI the URI to be pinged after FTUE is complete
     * @param source a URI indicating the source of the FTUE callout
     * @throws CommunicationException if an error is encountered communicating with the server
     */
    void notifyFTUEEnd(final Uri completionURI, final Uri source)
        throws CommunicationException;

    /**
     * Exposes the underlying CMSServer from the CMS API; obtaining it can fail with
     * CommunicationException.
     */
    CMSServer getCMSServer() throws CommunicationException;

    /**
     * Declares no checked exception, so it can be called during cleanup without a catch block.
     */
    void disconnect();
}
