// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt.
// The service keeps what an application gives it (items, favourites, carousel entries,
// similarities, more-like-this items, finished syncs) in memory, one store per application, and
// connecting hands over a new connection to that store at once. A verb that the launcher runs on
// an item goes to the callbacks that its source registered, until one carries it out.
package com.amazon.kindle.cms.api;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CMSApi {
    public interface ConnectionCallback {
        void onConnect(CMSServer server);

        void onDisconnect();

        void onConnectException(Throwable t) throws RuntimeException;
    }

    private static CMSApi sInstance;

    private final Context mContext;
    final Map<Uri, List<Callback>> mCallbacks = new HashMap<Uri, List<Callback>>();
    final Map<String, Item> mItems = new HashMap<String, Item>();
    final Map<String, ItemSimilarities> mSimilarities = new HashMap<String, ItemSimilarities>();
    final Map<String, MLTItem> mMltItems = new HashMap<String, MLTItem>();
    final List<FavoriteEntry> mFavorites = new ArrayList<FavoriteEntry>();
    final List<CarouselEntry> mCarousel = new ArrayList<CarouselEntry>();
    final Set<Uri> mSynced = new HashSet<Uri>();

    private CMSApi(Context context) {
        mContext = context;
    }

    public static synchronized CMSApi instance(Context context) {
        final Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new CMSApi(application);
        }
        return sInstance;
    }

    /** Where the launcher reads the images that applications give it. */
    public static File getSharedImageDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "cms/images");
    }

    /** Key of a library's item in the store. */
    static String key(Uri libraryUri, String id) {
        return libraryUri + " " + id;
    }

    public synchronized void registerCallback(Uri sourceUri, Callback callback) {
        if (!mCallbacks.containsKey(sourceUri)) {
            mCallbacks.put(sourceUri, new ArrayList<Callback>());
        }
        mCallbacks.get(sourceUri).add(callback);
    }

    /**
     * Runs the verb on the item as the launcher does when the user acts on it: Success once a
     * callback carries it out, else Failure if one failed, else NotImplemented.
     */
    public Callback.Result runVerb(Uri sourceUri, Uri libraryUri, String itemId, String verb) {
        final List<Callback> callbacks;
        synchronized (this) {
            callbacks = mCallbacks.containsKey(sourceUri)
                    ? new ArrayList<Callback>(mCallbacks.get(sourceUri)) : new ArrayList<Callback>();
        }
        Callback.Result result = Callback.Result.NotImplemented;
        for (final Callback callback : callbacks) {
            final Callback.Result answer =
                    callback.execute(new CMSServer(this), Uri.withAppendedPath(sourceUri, verb), libraryUri, itemId, verb);
            if (answer == Callback.Result.Success) {
                return answer;
            } else if (answer == Callback.Result.Failure) {
                result = answer;
            }
        }
        return result;
    }

    public void connect(ConnectionCallback callback) throws CommunicationException {
        callback.onConnect(new CMSServer(this));
    }
}
