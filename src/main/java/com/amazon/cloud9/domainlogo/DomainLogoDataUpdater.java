/*
 * Applies thumbnail responses from the domain logo service to the browser's content provider and
 * then fetches the images. updatePages builds one row update per response with a browser URL,
 * setting ttl and a thumbnail URI derived from the domain on the row whose _id matches. It applies
 * these in one batch and then runs the queued download tasks in order on the calling thread. Each
 * task fetches and decodes the image, writes it to the file mapped from the thumbnail URI, and on
 * success rewrites the row's thumbnailUri with an update timestamp. Each download is tried up to
 * three times.
 */
package com.amazon.cloud9.domainlogo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.domainlogo.model.ThumbnailResponse;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainLogoDataUpdater {
    private static final Logger logger = LoggerFactory.getLogger(DomainLogoDataUpdater.class);

    /**
     * Match code returned by the matcher for a URI one segment below the thumbnails URI.
     */
    private static final int URI_MATCHES = 0;

    private static final int MAX_IMAGE_DOWNLOAD_RETRIES = 3;
    private final UriMatcher thumbnailUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Context context;
    private final Uri thumbnailsUri;
    private final Uri domainLogosUri;

    public DomainLogoDataUpdater(Context context) {
        this.context = context;
        thumbnailsUri = BrowserProviderClient.DOMAIN_LOGOS_THUMBNAILS_URI;
        domainLogosUri = BrowserProviderClient.DOMAIN_LOGOS_URI;
        String thumbnailsMatcherPath = thumbnailsUri.getPath().substring(1) + "/*";
        thumbnailUriMatcher.addURI(thumbnailsUri.getAuthority(), thumbnailsMatcherPath , URI_MATCHES);
    }

    public void updatePages(List<ThumbnailResponse> responses) throws RemoteException, OperationApplicationException {

        // Tasks are queued only for responses that pass the URL check, so this may end up shorter
        // than responses.
        final List<Runnable> postInsertTasks = new ArrayList<Runnable>(responses.size());
        final Set<File> newThumbnailFiles = new HashSet<File>();
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(responses.size());
        for (ThumbnailResponse response : responses) {
            logger.debug("UpdateDomainLogoResponse: "+ response.getId()+" : "+response.getDomain()+" : "+response.getThumbnailUrl()+" : "+response.getTtl());
            // The URI depends only on the domain name, so the same domain maps to the same URI and
            // file on every call.
            final Uri thumbnailUri = getThumbnailUri(thumbnailsUri, response.getDomain());

            final File thumbnailFile;
            try {
                // A FileNotFoundException here is rethrown as an AssertionError, which ends the
                // whole update before the batch is applied.
                thumbnailFile = BrowserProvider.constructFileFromUri(context, thumbnailUri);
            } catch (FileNotFoundException e) {
                // This should never happen.
                throw new AssertionError(e);
            }

            newThumbnailFiles.add(thumbnailFile);

            // A response with a non-browser URL gets neither a row update nor a download.
            if (!Urls.isBrowserUri(response.getThumbnailUrl())) {
                logger.error("Skipping page with invalid URL '" + response.getThumbnailUrl() + "'");
                continue;
            }

            final ContentValues value = new ContentValues(2);
            value.put("ttl", response.getTtl());
            value.put("thumbnailUri", thumbnailUri.toString());

            // The update is keyed by the row _id from the response; if no row has that id, the
            // update changes nothing.
            operations.add(ContentProviderOperation
                    .newUpdate(domainLogosUri)
                    .withValues(value)
                    .withSelection("_id=?", new String[] { String.valueOf(response.getId()) })
                    .build());
            
            // Logs the whole list built so far on every iteration.
            logger.debug("DomainLogoUpdateOperation: "+ operations.toString());

            final String remoteThumbnailUrl = response.getThumbnailUrl();
            final String remoteThumbnailTitle = response.getDomain();
            postInsertTasks.add(new ThumbnailDownloader(thumbnailUri, thumbnailFile, remoteThumbnailUrl, remoteThumbnailTitle));
        }

        final ContentResolver resolver = context.getContentResolver();
        // A RemoteException or OperationApplicationException from the batch propagates before any
        // download task runs.
        resolver.applyBatch(domainLogosUri.getAuthority(), operations);

        // This must be done after we insert the database entries.
        for (Runnable saveImageTask : postInsertTasks) {
            // Each download selects its row by the plain thumbnailUri written in the batch, so
            // running it earlier would match no row.
            saveImageTask.run();
        }
    }

    /**
     * nameUUIDFromBytes gives a deterministic MD5-based UUID from the domain's bytes in the
     * default charset, used as a single path segment.
     */
    private Uri getThumbnailUri(Uri baseUri, String domainName) {
        return baseUri.buildUpon()
                .appendPath(UUID.nameUUIDFromBytes(domainName.getBytes()).toString())
                .build();
    }

    /**
     * Returns false on any failed step (fetch, decode, or file write) so that ThumbnailDownloader
     * tries again; the row is changed only after the file is written.
     */
    private boolean downloadThumbnail(final Uri thumbnailUri, final File thumbnailFile,
                                      final String remoteThumbnailUrl, final String remoteThumbnailTitle) {
        logger.debug("Updating image for " + remoteThumbnailUrl);

        final Bitmap bitmap;
        try {
            bitmap = retrieveImage(remoteThumbnailUrl);
        } catch (MalformedURLException e) {
            logger.warn("Unable to retrieve image due to MalformedURL at: " + remoteThumbnailUrl, e);
            return false;
        } catch (IOException e) {
            logger.warn("Unable to retrieve image due to IOException at: " + remoteThumbnailUrl, e);
            return false;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        if (bitmap == null) {
            logger.error("Could not decode bitmap at " + remoteThumbnailUrl);
            return false;
        }

        try {
            if (!BrowserProviderClient.writeImageToFile(context, thumbnailFile, bitmap)) {
                logger.warn("Unable to save image " + remoteThumbnailUrl + " to " + thumbnailFile);
                return false;
            }
        } finally {
            // In finally so the bitmap's pixels are released whether or not the write succeeded;
            // the bitmap is not used after this.
            bitmap.recycle();
        }

        final ContentValues value = new ContentValues(2);

        value.put("thumbnailUri",
                thumbnailUri.buildUpon()
                        .clearQuery()
                        .appendQueryParameter("updated", String.valueOf(System.currentTimeMillis()))
                        .build().toString());

        // Matches only while the row still holds the plain URI set by the batch; after this update
        // the stored value carries the query instead.
        context
                .getContentResolver()
                .update(
                        domainLogosUri,
                        value,
                        "thumbnailUri=?",
                        new String[] {thumbnailUri.toString()}
                );

        return true;
    }

    /**
     * Reads the whole response body into memory before decoding; a malformed URL string fails here
     * with MalformedURLException.
     */
    private Bitmap retrieveImage(String imageUrl) throws MalformedURLException, IOException {
        URL url = new URL(imageUrl);
        byte[] bytes = InputSuppliers.forUrl(url, UsageTag.DOMAIN_LOGO).read();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private class ThumbnailDownloader implements Runnable {

        private final Uri thumbnailUri;
        private final File thumbnailFile;
        private final String remoteThumbnailUrl;
        private final String remoteThumbnailTitle;

        public ThumbnailDownloader(Uri thumbnailUri, File thumbnailFile,
                                   String remoteThumbnailUrl, String remoteThumbnailTitle) {
            this.thumbnailUri = thumbnailUri;
            this.thumbnailFile = thumbnailFile;
            this.remoteThumbnailUrl = remoteThumbnailUrl;
            this.remoteThumbnailTitle = remoteThumbnailTitle;
        }

        @Override
        public void run() {
            // Up to three attempts, back to back with no delay, stopping at the first success; if
            // all three fail, the image is left as it was and only the log records it.
            for (int i = 0; i < MAX_IMAGE_DOWNLOAD_RETRIES; i++) {
                if (downloadThumbnail(thumbnailUri, thumbnailFile, remoteThumbnailUrl, remoteThumbnailTitle)) {
                    break;
                }
            }
        }
    }


}
