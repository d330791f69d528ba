/*
 * Gives callers a Cloud9CMSServer to hold while no CMS connection exists. Every method except
 * disconnect throws a CommunicationException with code NoConnection, so code using it takes the
 * same error path as after a failed connection. The private constructor makes the shared INSTANCE
 * the only object of this class that other code can get. Since the class keeps no state, that one
 * object can be handed to any number of callers.
 */
package com.amazon.cloud9.cms;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Update;

import java.util.List;

/**
 * Fails every CMS call with a {@link CommunicationException.Code#NoConnection} error.
 */
class DisconnectedCloud9CMSServer implements Cloud9CMSServer {
    /**
     * Shared rather than created per use because the class has no fields, so every caller can
     * reuse the same object without any effect on the others.
     */
    public static final DisconnectedCloud9CMSServer INSTANCE = new DisconnectedCloud9CMSServer();

    /**
     * Private so that no further instances are created; callers use INSTANCE.
     */
    private DisconnectedCloud9CMSServer() {}

    @Override
    public Update beginBulkUpdate(Uri sourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void beginSync(Uri sourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public Update beginUpdate(Uri sourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void disconnect() {}

    @Override
    public void endSync(Uri sourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public boolean isSyncNeeded(Uri sourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    @Deprecated
    public void readCarousel(Cloud9CarouselContentReader reader) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void readFavorites(Cloud9FavoriteContentReader reader) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void addFavorite(String id, Uri sourceUri, String url, int position, boolean allowUpdates) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void addToCarousel(String id,  Uri sourceUri, String url, boolean allowUpdates) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void notifyFTUEEnd(Uri sourceUri, Uri emptyCollectionSourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void notifyFTUEStart(Uri sourceUri, Uri emptyCollectionSourceUri) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void notifyThumbnailChange(Uri sourceUri, String url) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void removeFavorite(String id, Uri sourceUri, String url, boolean keepItemInHome) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void removeFromCarousel(String id, Uri sourceUri, String url, boolean keepItemInHome) throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void redirectVerbs(Uri workSourceUri, List<Uri> targetSourceUris, List<String> targetVerbs,
            Uri filterSourceUri, String urlToFilter) throws CommunicationException {
        // Throws before looking at any argument, so null or mismatched URI and verb lists produce
        // the same NoConnection error rather than some other exception.
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

    @Override
    public void removeFromCarousel(String itemId, Uri sourceUri)
            throws CommunicationException {
        throw new CommunicationException(CommunicationException.Code.NoConnection);
    }

	@Override
	public CMSServer getCMSServer() throws CommunicationException {
		// Throws instead of returning null, so a caller asking for the underlying CMSServer cannot
		// continue without a connection and must handle CommunicationException.
		throw new CommunicationException(CommunicationException.Code.NoConnection);
	}
}
