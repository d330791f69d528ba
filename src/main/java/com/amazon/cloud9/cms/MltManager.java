/*
 * Publishes three launch shortcuts (new tab, search, bookmarks) as More-like-this items attached
 * to this app's library entry in the CMS, and opens the matching browser screen when one of them
 * is clicked. addMoreLikeThisItems first copies each shortcut's icon from raw resources to a PNG
 * file on a pool thread. On success it connects to the CMS, whose onConnect writes the items in
 * one sync and update pass, also on the pool. The CMS can trigger the same pass through
 * serverCallback.sync. The constructor registers that callback for silkUri; its execute method is
 * the click handler.
 */
package com.amazon.cloud9.cms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.ContextualItem;
import com.amazon.kindle.cms.api.MLTCollection;
import com.amazon.kindle.cms.api.Update;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds More-like-this items from Silk to the CMS
 */
public class MltManager {
    private static final Logger log = LoggerFactory.getLogger(MltManager.class);

    /**
     * Joined with the package name to form the id of the app item that all MLT items are attached
     * to, that is "cms:" followed by the package name.
     */
    private static final String SILK_CAROUSEL_ITEM_KEY_PREFIX = "cms:";

    /**
     * Each constant is one MLT shortcut. Its name builds both the CMS item id and the image file
     * name, so renaming a constant changes ids already stored in the CMS and the image file that
     * is looked up.
     */
    private static enum SilkLaunchAction {
        NEW_TAB(R.string.mlt_open_new_tab, R.drawable.mlt_new_tab),
        SEARCH(R.string.mlt_search, R.drawable.mlt_search),
        BOOKMARKS(R.string.mlt_bookmarks, R.drawable.mlt_bookmarks);

        /**
         * ID_PREFIX is a constant string and is inlined, so it is already usable here even though
         * it is declared below; for example SEARCH gets "SilkLaunchAction-SEARCH".
         */
        private final String id = ID_PREFIX + name();
        private final int titleResource;
        private final int imageResource;

        private final static String ID_PREFIX = "SilkLaunchAction-";
        private final static String IMAGE_FILE_PREFIX = "cms-mlt-";

        private SilkLaunchAction(final int titleResource, final int imageResource) {
            this.titleResource = titleResource;
            this.imageResource = imageResource;
        }

        /**
         * The position argument is ordinal(), so NEW_TAB, SEARCH and BOOKMARKS get 0, 1 and 2 in
         * declaration order. The image path is computed but not checked for existence;
         * writeImagesIfNecessary is what creates the file.
         */
        private ContextualItem toContextualItem(final Context context) {
            return new ContextualItem(id, context.getResources().getString(titleResource), getFileForImage(context).toString(), getGroupTitle(), ordinal());
        }

        /**
         * Returns the image file in the shared image directory unless creating that directory
         * throws a {@link SecurityException} or otherwise fails. If that is the case, the file is placed in this
         * application's files directory.
         */
        private File getFileForImage(final Context context) {
            // The version name goes into the file name, so each app version writes fresh images
            // instead of reusing files left by an older install.
            final String versionName = BrowserApplication.fromAndroidContext(context).getVersionName();
            File persistedImageDirectory = new File(CMSApi.getSharedImageDirectory(), context.getPackageName());

            try {
                // A SecurityException or a directory that cannot be created switches to the files directory.
                if (!persistedImageDirectory.mkdirs() && !persistedImageDirectory.isDirectory()) {
                    log.warn("Unable to create shared image directory for MLT files. Using the context's directory instead.");
                    persistedImageDirectory = context.getFilesDir();
                }
            } catch (SecurityException ex) {
                log.warn("Unable to create shared image directory for MLT files. Using the context's directory instead.", ex);
                persistedImageDirectory = context.getFilesDir();
            }

            // For example, BOOKMARKS yields "cms-mlt-BOOKMARKS" followed by the version name and
            // ".png". The fallback directory changes the path but not the name.
            return new File(persistedImageDirectory, IMAGE_FILE_PREFIX + name() + versionName + ".png");
        }

        /**
         * @return The header for silk carousel items.
         */
        private static String getGroupTitle() {
            return "";
        }

        /**
         * Reverses the id field: "SilkLaunchAction-SEARCH" gives SEARCH. Null, an empty string,
         * another prefix, or a suffix such as "search" that matches no constant name exactly all
         * give null.
         */
        @CheckForNull
        private static SilkLaunchAction fromId(final String id) {
            if (id == null || id.isEmpty() || !id.startsWith(ID_PREFIX)) {
                return null;
            }

            final String shortId = id.substring(ID_PREFIX.length());
            for (final SilkLaunchAction action : SilkLaunchAction.values()) {
                if (action.name().equals(shortId)) {
                    return action;
                }
            }
            return null;
        }
    }

    private final Context context;
    private final Uri silkUri;
    private final CMSApi api;

    /**
     * Used only by the connect call in WriteImagesAsyncTask; disconnects and connection failures
     * are ignored here.
     */
    private final CMSApi.ConnectionCallback addLaunchActionsCallback = new CMSApi.ConnectionCallback() {

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onConnectException(final Throwable ex) throws RuntimeException {
        }

        @Override
        public void onConnect(final CMSServer server) {
            // The work is moved to the thread pool because addOrUpdateMltItems makes blocking CMS
            // calls and disconnects the server when it finishes.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    addOrUpdateMltItems(server);
                }
            });
        }
    };

    /**
     * newMltManager supplies the package-name URI and the shared CMSApi. serverCallback is
     * declared further down, but field initializers run before this body, so it is non-null when
     * registered.
     */
    MltManager(final Context context, final Uri silkUri, final CMSApi api) {
        this.context = context;
        this.api = api;
        this.silkUri = silkUri;
        api.registerCallback(silkUri, serverCallback);
    }

    private void addOrUpdateMltItems(final CMSServer server) {
        final String silkCarouselItemId = SILK_CAROUSEL_ITEM_KEY_PREFIX + context.getPackageName();

        try {
            // The order is beginSync, beginUpdate, close, then endSync. close sits in its own
            // finally, so the update is closed even if building or setting an item throws, while
            // endSync runs only if every earlier step succeeded. The outer finally disconnects in
            // every case, so the server is not usable after this method returns.
            server.beginSync(silkUri);
            final Update addUpdate = server.beginUpdate(silkUri);
            try {
                final MLTCollection<ContextualItem> contextualItems = new MLTCollection<ContextualItem>(SilkLaunchAction.getGroupTitle());

                contextualItems.add(SilkLaunchAction.NEW_TAB.toContextualItem(context));
                contextualItems.add(SilkLaunchAction.SEARCH.toContextualItem(context));
                contextualItems.add(SilkLaunchAction.BOOKMARKS.toContextualItem(context));

                for (final ContextualItem item : contextualItems) {
                    // All three items go under the same app item id in the AppItem library, in the
                    // order they were added to the collection.
                    addUpdate.setMLTItem(AppItem.getLibraryUri(), silkCarouselItemId, item);
                }
            } finally {
                addUpdate.close();
            }
            server.endSync(silkUri);
        } catch (final CommunicationException ex) {
            log.error("Unable to update Silk MLT items", ex);
        } finally {
            server.disconnect();
        }
    }

    /**
     * Writes silk launch collection image files to the shared image directory. Can only be
     * called on a non-UI thread due to filesystem I/O.
     *
     * @return true if successful, false otherwise
     */
    private boolean writeImagesIfNecessary() {
        boolean imagesWritten = false;
        for (final SilkLaunchAction action : SilkLaunchAction.values()) {
            final File imageFile = action.getFileForImage(context);

            // Files that already exist are kept, so after the first successful run for a version
            // this loop copies nothing.
            if (!imageFile.exists()) {
                try {
                    InputSuppliers.forRawResource(context.getResources(), action.imageResource).copyTo(Files.asByteSink(imageFile));
                } catch (IOException ex) {
                    log.error("Error copying MLT resources to file", ex);
                    // Stops at the first failed copy and reports false, leaving any later actions
                    // without their images.
                    return imagesWritten;
                }
                // Made readable by all users, not only the owner, because the file's path is what
                // toContextualItem hands to the CMS.
                imageFile.setReadable(true, false);
            }
        }
        return imagesWritten = true;
    }

    public static MltManager newMltManager(final Context context) {
        // The package name, parsed as a Uri, serves as the source URI for every CMS call this
        // manager makes.
        return new MltManager(context, Uri.parse(context.getPackageName()), CMSApi.instance(context));
    }

    public void addMoreLikeThisItems() {
        // Returns at once; writing images, connecting and publishing items all happen later, in
        // that order.
        new WriteImagesAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Launches silk when one of our MLTs is clicked
     */
    private final Callback serverCallback = new Callback() {
        @Override
        @CheckForNull
        public Callback.Result execute(final CMSServer server, final Uri sourceUri, final Uri libraryUri, @CheckForNull final String itemId, final String verb) {
            // Only clicks on items in the ContextualItem library are handled; anything else
            // reports Failure.
            final boolean isContextualItem = ContextualItem.getLibraryUri().equals(libraryUri);
            return isContextualItem ? maybeLaunchSilk(itemId) : Callback.Result.Failure;
        }

        @Override
        public void sync(final CMSServer server, final Uri sourceUri) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Unlike WriteImagesAsyncTask, this path goes on to publish the items whatever
                    // writeImagesIfNecessary returns.
                    writeImagesIfNecessary();
                    addOrUpdateMltItems(server);
                }
            });
        }
    };

    private Callback.Result maybeLaunchSilk(@CheckForNull final String itemId) {
        // Ids that fromId does not recognise, including null, give Failure. NotImplemented can
        // only be reached by a constant that has no case below.
        final SilkLaunchAction action = SilkLaunchAction.fromId(itemId);
        if (action == null) {
            return Callback.Result.Failure;
        }
        final Intent i;
        switch (action) {
            case NEW_TAB:
                i = BrowserIntent.openNewEmptyTab(context);
                break;
            case SEARCH:
                i = BrowserIntent.openSearch(context);
                break;
            case BOOKMARKS:
                i = BrowserApplication.fromAndroidContext(context).newBookmarksActivityIntent();
                break;
            default:
                return Callback.Result.NotImplemented;
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return Callback.Result.Success;
    }

    private class WriteImagesAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final Void... params) {
            return writeImagesIfNecessary();
        }

        @Override
        protected void onPostExecute(final Boolean imagesWritten) {
            // Runs on the main thread. A connection is attempted only when every image was written
            // or was already present.
            if (imagesWritten) {
                try {
                    api.connect(addLaunchActionsCallback);
                } catch (CommunicationException ex) {
                    log.error("Unable to connect to CMS", ex);
                }
            }
        }
    }
}
