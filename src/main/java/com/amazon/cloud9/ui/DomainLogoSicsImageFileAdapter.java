package com.amazon.cloud9.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.sics.IFileIdentifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attempts to find a domain's logo. If successful, returns this via a SicsImage. If unsuccessful, falls back to the
 * default thumbnail via {@link DefaultSicsImageFileAdapter}.
 * 
 */
public class DomainLogoSicsImageFileAdapter implements SicsImageFileAdapter {
    /**
     * Class logger.
     */
    private final Logger log = LoggerFactory.getLogger(DomainLogoSicsImageFileAdapter.class);

    /**
     * The index of a Cursor column containing file URI. The column content represents a URI to a desired image file, or
     * {@code null} if no such file exists.
     */
    private final int thumbnailCursorIndex;

    /**
     * The index of a Cursor column containing the domain of the URL.
     */
    private final int domainCursorIndex;

    /**
     * thumbnailCursorIndex is used only by the fallback DefaultSicsImageFileAdapter, which treats
     * -1 as lookup by name.
     */
    public DomainLogoSicsImageFileAdapter(int thumbnailCursorIndex, int domainCursorIndex) {
        this.thumbnailCursorIndex = thumbnailCursorIndex;
        this.domainCursorIndex = domainCursorIndex;
    }

    /**
     * Attempts to find the domain's logo image from the file system. If the domain is found, sets this as the thumbnail
     * image. If not, resorts back to the default thumbnail via {@link DefaultSicsImageFileAdapter}.
     * 
     * {@inheritDoc}
     */
    @Override
    @CheckForNull
    public IFileIdentifier getImageFile(Context context, Cursor cursor) {
        IFileIdentifier thumbnailFile = null;
        Uri domainLogoUri = null;

        String domainStr = cursor.getString(domainCursorIndex);

        if (domainStr != null) {
            // A name-based UUID of the domain bytes in the platform default charset. The same
            // domain always maps to the same path segment.
            String encodedDomain = UUID.nameUUIDFromBytes(domainStr.getBytes()).toString();
            domainLogoUri = BrowserProviderClient.DOMAIN_LOGOS_THUMBNAILS_URI.buildUpon().appendPath(encodedDomain)
                    .build();
        }

        // Falls back to the row's thumbnail when the domain is null or no logo file exists on
        // disk.
        if (domainLogoUri != null && checkFileExists(context, domainLogoUri)) {
            try {
                // If the logo file exists but cannot be resolved, the result is null and there is
                // no fallback.
                thumbnailFile = SicsImageView.getSicsFileForContentUri(context, domainLogoUri);
            } catch (FileNotFoundException e) {
                log.warn("Malformed thumbnail URI: " + domainLogoUri);
            }
        } else {
            // A new fallback adapter is created on every call without a logo.
            SicsImageFileAdapter adapter = new DefaultSicsImageFileAdapter(thumbnailCursorIndex);
            thumbnailFile = adapter.getImageFile(context, cursor);
        }

        return thumbnailFile;
    }

    /**
     * Checks if the thumbnail exists on the file system.
     *
     * @param context
     *            the context
     * @param uri
     *            the Uri to check for the thumbnail on-disk.
     * @return true if a thumbnail file was found.
     */
    private boolean checkFileExists(Context context, Uri uri) {
        String filePath = null;

        try {
            filePath = BrowserProvider.constructFilePathFromUri(uri);
        } catch (FileNotFoundException e) {
            log.warn("Domain logo file not found but URI exists in db for: " + uri, e);
        }

        // A path that cannot be built is treated as a missing file.
        if (filePath == null) {
            return false;
        }

        // The provider path is resolved relative to the app's private files directory.
        final File thumbnailfile =
                new File(context.getFilesDir().getAbsolutePath()
                        .concat(File.separator).concat(filePath));

        return thumbnailfile.exists();
    }

}
