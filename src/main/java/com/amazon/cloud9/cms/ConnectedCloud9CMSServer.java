/*
 * Makes a live CMSServer connection usable through the Cloud9CMSServer interface. Most methods
 * pass their arguments straight to the wrapped server and return its result, and any
 * CommunicationException it throws reaches the caller unchanged. The two read methods are
 * different: they wrap the caller's Cloud9 reader in a ContentReader for the matching entry type
 * and unpack each entry's fields into that reader's processItem. The only state is the wrapped
 * server, so blocking, threading and failure behaviour all come from that server.
 */
package com.amazon.cloud9.cms;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CarouselEntry;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.ContentReader;
import com.amazon.kindle.cms.api.FavoriteEntry;
import com.amazon.kindle.cms.api.Update;

import java.util.List;

/**
 * A Cloud9CMSServer that forwards every call to a connected CMSServer.
 */
class ConnectedCloud9CMSServer implements Cloud9CMSServer {
    /**
     * The CMS server this object delegates to.
     */
    private final CMSServer server;

    /**
     * Simple constructor
     *
     * @param server The CMS server to store in the class
     */
    public ConnectedCloud9CMSServer(final CMSServer server) {
        // The reference is final and is never replaced, so a new connection needs a new wrapper;
        // DefaultCMSClient creates one in each onConnect callback.
        this.server = server;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#addFavorite(
     * java.lang.String, android.net.Uri, java.lang.String, int, boolean)
     */
    @Override
    public void addFavorite(final String sourceId, final Uri libraryUri, final String itemId, final int position,
            final boolean bought) throws CommunicationException {
        // Position and bought are forwarded exactly as given; applyChangesToCMS in
        // DefaultCMSClient passes -1 and true.
        this.server.addFavorite(sourceId, libraryUri, itemId, position, bought);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#addToCarousel
     * (java.lang.String, android.net.Uri, java.lang.String, boolean)
     */
    @Override
    public void addToCarousel(final String sourceId, final Uri libraryUri, final String itemId, final boolean bought)
            throws CommunicationException {
        this.server.addToCarousel(sourceId, libraryUri, itemId, bought);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#beginBulkUpdate(android.net.Uri)
     */
    @Override
    public Update beginBulkUpdate(final Uri sourceUri) throws CommunicationException {
        // The Update comes directly from the connected server and is not tracked here;
        // DefaultCMSClient closes the one it gets from beginUpdate in a finally block.
        return this.server.beginBulkUpdate(sourceUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#beginSync(android.net.Uri)
     */
    @Override
    public void beginSync(final Uri sourceUri) throws CommunicationException {
        // DefaultCMSClient pairs this with endSync around a full sync: it calls beginSync,
        // publishes the state diffed from an empty baseline, then calls endSync.
        this.server.beginSync(sourceUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#beginUpdate(android.net.Uri)
     */
    @Override
    public Update beginUpdate(final Uri sourceUri) throws CommunicationException {
        return this.server.beginUpdate(sourceUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#disconnect()
     */
    @Override
    public void disconnect() {
        // Unlike the other methods, disconnect declares no CommunicationException.
        this.server.disconnect();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#endSync(android.net.Uri)
     */
    @Override
    public void endSync(final Uri sourceUri) throws CommunicationException {
        this.server.endSync(sourceUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#isSyncNeeded(android.net.Uri)
     */
    @Override
    public boolean isSyncNeeded(final Uri sourceUri) throws CommunicationException {
        return this.server.isSyncNeeded(sourceUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#notifyFTUEEnd(android.net.Uri, android.net.Uri)
     */
    @Override
    public void notifyFTUEEnd(final Uri ftueSourceUri, final Uri providerUri) throws CommunicationException {
        this.server.notifyFTUEEnd(ftueSourceUri, providerUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#notifyFTUEStart(android.net.Uri, android.net.Uri)
     */
    @Override
    public void notifyFTUEStart(final Uri ftueSourceUri, final Uri providerUri)
            throws CommunicationException {
        this.server.notifyFTUEStart(ftueSourceUri, providerUri);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#
     * notifyThumbnailChange(android.net.Uri, java.lang.String)
     */
    @Override
    public void notifyThumbnailChange(final Uri providerContentUri, final String itemKey) throws CommunicationException {
        this.server.notifyThumbnailChange(providerContentUri, itemKey);
    }

    /**
     * Calls the CMS server to read the carousel and passes the library URI and id of each
     * entry to the Cloud9CarouselContentReader.
     */
    @Override
    @Deprecated
    public void readCarousel(final Cloud9CarouselContentReader reader) throws CommunicationException {
        // Each CarouselEntry is reduced to the library URI and id pair the Cloud9 reader expects,
        // in whatever order the server delivers entries.
        this.server.readCarousel(new ContentReader<CarouselEntry>() {
            @Override protected void processItem(final CarouselEntry item) {
                reader.processItem(item.getLibraryUri(), item.getId());
            };
        });
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#readFavorites(
     * com.amazon.cloud9.cms.Cloud9FavoriteContentReader)
     */
    @Override
    public void readFavorites(final Cloud9FavoriteContentReader reader) throws CommunicationException {
        this.server.readFavorites(new ContentReader<FavoriteEntry>() {
            @Override protected void processItem(final FavoriteEntry item) {
                // Favorites carry a position as well, so it is passed as the third argument
                // alongside the library URI and id.
                reader.processItem(item.getLibraryUri(), item.getId(), item.getPosition());
            };
        });
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#redirectVerbs(
     * android.net.Uri, java.util.List, java.util.List, android.net.Uri, java.lang.String)
     */
    @Override
    public void redirectVerbs(
            final Uri fromProviderUri, final List<Uri> fromLocations,
            final List<String> fromActions, final Uri toContentUri, final String toAction)
            throws CommunicationException {
        // The URI and action lists are handed on as the same references the caller passed.
        this.server.redirectVerbs(fromProviderUri, fromLocations, fromActions, toContentUri, toAction);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#
     * removeFavorite(java.lang.String, android.net.Uri, java.lang.String, boolean)
     */
    @Override
    public void removeFavorite(
            final String sourceId,
            final Uri libraryUri,
            final String libraryId,
            final boolean bought) throws CommunicationException {
        this.server.removeFavorite(sourceId, libraryUri, libraryId, bought);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#removeFromCarousel
     * (java.lang.String, android.net.Uri, java.lang.String, boolean)
     */
    @Override
    public void removeFromCarousel(
            final String sourceId,
            final Uri libraryUri,
            final String asin,
            final boolean bought) throws CommunicationException {
        // This overload removes one item, identified by source, library URI and item id. The
        // two-argument overload below drops every entry for a source and library.
        this.server.removeFromCarousel(sourceId, libraryUri, asin, bought);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.cms.Cloud9CMSServer#removeFromCarousel
     * (java.lang.String, android.net.Uri)
     */
    @Override
    public void removeFromCarousel(
            final String sourceId,
            final Uri libraryUri)
        throws CommunicationException {
        // DefaultCMSClient calls this overload with the web item library URI to clear the carousel
        // before re-adding entries when a carousel reset has been requested.
        server.removeFromCarousel(sourceId, libraryUri);
    }

    /**
     * Returns the wrapped server object itself, so callers can reach CMSServer methods this
     * interface does not expose. Nothing in the body can throw, even though the signature declares
     * CommunicationException.
     */
    @Override
    public CMSServer getCMSServer() throws CommunicationException {
        return server;
    }
}
