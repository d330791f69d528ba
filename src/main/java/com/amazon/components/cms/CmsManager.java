/*
 * Adds this app to a CMS library as an app item and opens a bookmarked page when the CMS sends an
 * "open" action for a handle. A single static instance, guarded by sCmsManagerLock, marks that a
 * connect-and-update is pending. initializeAndUpdateCmsData creates that instance and connects. On
 * connect, a background task writes the app item and adds it to the carousel. disconnectServer
 * then clears the instance so that a later call runs the update again. The callback registered in
 * the constructor looks up a bookmark URL by handle, starts a view intent for it, and then also
 * disconnects.
 */
package com.amazon.components.cms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.amazon.kindle.cmsold.api.AppItem;
import com.amazon.kindle.cmsold.api.CMSApi;
import com.amazon.kindle.cmsold.api.CMSServer;
import com.amazon.kindle.cmsold.api.Callback;
import com.amazon.kindle.cmsold.api.CommunicationException;
import com.amazon.kindle.cmsold.api.ItemLocation;
import com.amazon.kindle.cmsold.api.Progress;
import com.amazon.kindle.cmsold.api.SortableName;
import com.amazon.kindle.cmsold.api.Thumbnail;
import com.amazon.kindle.cmsold.api.Update;

import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;

public class CmsManager {
    /**
     * Non-null while a connect or update is pending, and its presence turns later initialize calls
     * into no-ops; disconnectServer resets it to null, and so does a failed connect.
     */
    private static CmsManager sCmsManager = null;
    private static final Object sCmsManagerLock = new Object();
    private static final Uri SILK_DEVICE_BOOKMARK_URI = Uri.parse("content://com.amazon.cloud9/pages");

    private final CMSApi mCMSApi;
    final Context mContext;
    final String mSilkAppName;
    final Uri mSilkUri;

    @VisibleForTesting
    public final Callback mServerCallback = new Callback() {
        public Callback.Result execute(CMSServer server, Uri callbackUri,
                Uri metricsUri, String handle, String action) {
            // Only "open" launches anything; every other action goes straight to the disconnect
            // below.
            if ("open".equals(action)) {
                // user selected a launch point (handle) to open
                Cursor c = CmsManager.this.getDatabaseCursor(handle);
                if (c != null) {
                    try {
                        // moveToFirst is false on an empty result, and isNull(0) skips a row whose
                        // url is null, so neither case starts an activity.
                        if (c.moveToFirst() && !c.isNull(0)) {
                            String url = c.getString(0);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            // NEW_TASK is needed when startActivity is called from a context that
                            // is not an Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CmsManager.this.mContext.startActivity(i);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if parsing or
                        // startActivity throws.
                        c.close();
                    }
                }
            }
            // Disconnecting also clears sCmsManager, so the next initialize call builds a fresh
            // manager and repeats the update.
            CmsManager.disconnectServer(server);
            return null;
        }

        public void sync(CMSServer server, Uri libraryUri) {
            CmsManager.disconnectServer(server);
        }
    };

    @VisibleForTesting
    public CmsManager(final Context context) {
        mContext = context;
        mCMSApi = null;
        mSilkUri = null;
        mSilkAppName = null;
    }

    private CmsManager(final Context context, final String silkAppName) {
        mContext = context;
        mSilkAppName = silkAppName;
        // The bare package name parsed as a URI serves as the key both for callback registration
        // and for beginUpdate.
        mSilkUri = Uri.parse(mContext.getPackageName());
        mCMSApi = CMSApi.instance(mContext);
        // Registered before connect is called, so CMS callbacks for mSilkUri reach
        // mServerCallback.
        mCMSApi.registerCallback(mSilkUri, mServerCallback);
    }

    @VisibleForTesting
    protected Cursor getDatabaseCursor(String handle) {
        // Selects the url column of the row whose _id equals the handle; String.valueOf turns a
        // null handle into the text "null".
        return mContext.getContentResolver().query(SILK_DEVICE_BOOKMARK_URI,
            new String[]{ "url" },
            "_id = ?",
            new String[]{ String.valueOf(handle) },
            null);
    }

    /**
     * Initialize the CmsManager and update CMS data to populate the Silk app for the user's library.
     * Calls made while an update is still pending do nothing.
     * @param context Context of current activity.
     * @param silkAppName Full title to display for the Silk app
     */
    public static void initializeAndUpdateCmsData(final Context context, final String silkAppName) {
        synchronized (sCmsManagerLock) {
            // Check and assignment happen under the lock, so only one manager and one connect are
            // in flight at a time.
            if (sCmsManager == null) {
                final CmsManager manager = new CmsManager(context, silkAppName);
                sCmsManager = manager;
                try {
                    // Connect to the CMS and update the cms:<package name> app
                    manager.mCMSApi.connect(new CMSApi.ConnectionCallback() {
                        public void onConnect(final CMSServer server) {
                            // The item update and carousel call run on the AsyncTask thread pool,
                            // not on the thread delivering onConnect.
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String path = Environment.getDataDirectory().toString() +
                                                  "/data/com.amazon.kindle.cms/files/apps-images/";
                                    String largeIconPath = path + "com.amazon.cloud9_large.png";
                                    String smallIconPath = path + "com.amazon.cloud9_small.png";

                                    // The same handle, for example "cms:com.example.app",
                                    // identifies the item and its carousel entry.
                                    String handle = "cms:" + manager.mContext.getPackageName();
                                    AppItem item = new AppItem(handle,
                                            ItemLocation.LOCAL_ONLY,
                                            AppItem.Kind.Regular,
                                            Progress.fromPercentage(100),
                                            new SortableName(manager.mSilkAppName,
                                                             manager.mSilkAppName.toUpperCase(Locale.getDefault())),
                                            manager.mContext.getPackageName(),
                                            EnumSet.of(AppItem.Flag.Preloaded),
                                            new Thumbnail(largeIconPath, smallIconPath, null), "-",
                                            new Date());
                                    // A failed update is only logged, so the carousel step below
                                    // is still attempted.
                                    try {
                                        Update update = server.beginUpdate(manager.mSilkUri);
                                        try {
                                            update.updateItem(item);
                                        } finally {
                                            // Closed in finally so the update is closed even when
                                            // updateItem throws.
                                            update.close();
                                        }
                                    } catch (Exception e) {
                                        Log.e("CmsManager", "Unable to reset Silk item.", e);
                                    }
                                    try {
                                        // Put Silk on the user's library carousel
                                        server.addToCarousel("-", AppItem.getLibraryUri(), handle, true);
                                    } catch (Exception e) {
                                        Log.e("CmsManager", "Unable to add Silk to carousel.", e);
                                    }

                                    // Disconnect CMS from this process
                                    disconnectServer(server);
                                }
                            });
                        }

                        public void onConnectException(Throwable e) throws RuntimeException {
                            Log.e("CmsManager", "Failed to connect to CMS server", e);
                            synchronized (sCmsManagerLock) {
                                // Cleared only if it is still this manager, so a newer pending
                                // manager is not dropped.
                                if (sCmsManager == manager) sCmsManager = null;
                            }
                        }
                    });
                } catch(CommunicationException e) {
                    Log.e("CmsManager", "Failed to connect to CMS server.", e);
                    // Already inside the lock taken above, so no further synchronization is needed
                    // here.
                    if (sCmsManager == manager) sCmsManager = null;
                }
            }
        }
    }

    /**
     * Under the lock, disconnects and clears sCmsManager; when sCmsManager is already null it does
     * nothing, so a repeated call is a no-op.
     */
    static void disconnectServer(CMSServer server) {
        synchronized (sCmsManagerLock) {
            if (sCmsManager != null) {
                server.disconnect();
                sCmsManager = null;
            }
        }
    }
}
