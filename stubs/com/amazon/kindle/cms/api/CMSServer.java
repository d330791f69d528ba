// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// one connection to the application's store in CMSApi. Once disconnected, every call but
// disconnect fails with NoConnection.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CMSServer {
    private final CMSApi mApi;
    private volatile boolean mConnected = true;

    CMSServer(CMSApi api) {
        mApi = api;
    }

    /** The store, while connected. */
    CMSApi store() throws CommunicationException {
        if (!mConnected) {
            throw new CommunicationException(CommunicationException.Code.NoConnection);
        }
        return mApi;
    }

    public void disconnect() {
        mConnected = false;
    }

    public void beginSync(Uri sourceUri) throws CommunicationException {
        store();
    }

    public void endSync(Uri sourceUri) throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            store.mSynced.add(sourceUri);
        }
    }

    public boolean isSyncNeeded(Uri sourceUri) throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            return !store.mSynced.contains(sourceUri);
        }
    }

    public Update beginUpdate(Uri sourceUri) throws CommunicationException {
        store();
        return new Update(this);
    }

    public Update beginBulkUpdate(Uri sourceUri) throws CommunicationException {
        return beginUpdate(sourceUri);
    }

    /** Adds the favourite at the position, or at the end for a position outside the list. */
    public void addFavorite(String sourceId, Uri libraryUri, String itemId, int position, boolean allowUpdates)
            throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            remove(store.mFavorites.iterator(), libraryUri, itemId);
            final int at = position >= 0 && position <= store.mFavorites.size() ? position : store.mFavorites.size();
            store.mFavorites.add(at, new FavoriteEntry(libraryUri, itemId, at));
        }
    }

    public void removeFavorite(String sourceId, Uri libraryUri, String itemId, boolean keepItemInHome)
            throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            remove(store.mFavorites.iterator(), libraryUri, itemId);
        }
    }

    /** Puts the entry first on the carousel. */
    public void addToCarousel(String sourceId, Uri libraryUri, String itemId, boolean allowUpdates)
            throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            remove(store.mCarousel.iterator(), libraryUri, itemId);
            store.mCarousel.add(0, new CarouselEntry(libraryUri, itemId));
        }
    }

    public void removeFromCarousel(String sourceId, Uri libraryUri, String itemId, boolean keepItemInHome)
            throws CommunicationException {
        final CMSApi store = store();
        synchronized (store) {
            remove(store.mCarousel.iterator(), libraryUri, itemId);
        }
    }

    /** Removes every carousel entry of the library. */
    public void removeFromCarousel(String sourceId, Uri libraryUri) throws CommunicationException {
        removeFromCarousel(sourceId, libraryUri, null, false);
    }

    public void readFavorites(ContentReader<FavoriteEntry> reader) throws CommunicationException {
        final CMSApi store = store();
        final List<FavoriteEntry> favorites;
        synchronized (store) {
            favorites = new ArrayList<FavoriteEntry>(store.mFavorites);
        }
        for (int i = 0; i < favorites.size(); i++) {
            final FavoriteEntry entry = favorites.get(i);
            reader.processItem(new FavoriteEntry(entry.getLibraryUri(), entry.getId(), i));
        }
    }

    public void readCarousel(ContentReader<CarouselEntry> reader) throws CommunicationException {
        final CMSApi store = store();
        final List<CarouselEntry> carousel;
        synchronized (store) {
            carousel = new ArrayList<CarouselEntry>(store.mCarousel);
        }
        for (final CarouselEntry entry : carousel) {
            reader.processItem(entry);
        }
    }

    /** The launcher's verb routing is not rebuilt: the call only needs a connection. */
    public void redirectVerbs(Uri contentUri, List<Uri> verbUris, List<String> verbNames, Uri targetUri,
            String itemId) throws CommunicationException {
        store();
    }

    /** The launcher reads the image again when it shows the item: the call only needs a connection. */
    public void notifyThumbnailChange(Uri libraryUri, String itemId) throws CommunicationException {
        store();
    }

    /** The launcher's first-use screens are not rebuilt: the call only needs a connection. */
    public void notifyFTUEStart(Uri completionUri, Uri source) throws CommunicationException {
        store();
    }

    public void notifyFTUEEnd(Uri completionUri, Uri source) throws CommunicationException {
        store();
    }

    /** Removes the library's entries with the id, or all of them for a null id. */
    private static void remove(Iterator<? extends CarouselEntry> entries, Uri libraryUri, String itemId) {
        while (entries.hasNext()) {
            final CarouselEntry entry = entries.next();
            if (entry.getLibraryUri().equals(libraryUri) && (itemId == null || itemId.equals(entry.getId()))) {
                entries.remove();
            }
        }
    }
}
