// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an update writes each change into the store at once.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public final class Update {
    private final CMSServer mServer;

    Update(CMSServer server) {
        mServer = server;
    }

    public void updateItem(Item item) throws CommunicationException {
        final CMSApi store = mServer.store();
        synchronized (store) {
            store.mItems.put(CMSApi.key(item.libraryUri(), item.getId()), item);
        }
    }

    public void deleteItem(String userId, Uri libraryUri, String itemId) throws CommunicationException {
        final CMSApi store = mServer.store();
        synchronized (store) {
            store.mItems.remove(CMSApi.key(libraryUri, itemId));
            store.mSimilarities.remove(CMSApi.key(libraryUri, itemId));
        }
    }

    public void setSimilarities(Uri libraryUri, String itemId, ItemSimilarities similarities)
            throws CommunicationException {
        final CMSApi store = mServer.store();
        synchronized (store) {
            store.mSimilarities.put(CMSApi.key(libraryUri, itemId), similarities);
        }
    }

    public void setMLTItem(Uri libraryUri, String itemId, MLTItem mltItem) throws CommunicationException {
        final CMSApi store = mServer.store();
        synchronized (store) {
            store.mMltItems.put(CMSApi.key(libraryUri, itemId) + " " + mltItem.type() + " " + mltItem.getId(), mltItem);
        }
    }

    public void deleteMLTItem(Uri libraryUri, String itemId, MLTItem.MLTType type, String mltItemId)
            throws CommunicationException {
        final CMSApi store = mServer.store();
        synchronized (store) {
            store.mMltItems.remove(CMSApi.key(libraryUri, itemId) + " " + type + " " + mltItemId);
        }
    }

    public void close() throws CommunicationException {
        mServer.store();
    }
}
