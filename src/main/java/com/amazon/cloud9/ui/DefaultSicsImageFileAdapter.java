package com.amazon.cloud9.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.sics.IFileIdentifier;

import java.io.FileNotFoundException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A default adapter for a Cursor to a SICS-managed image. This SICS image file adapter assumes that the Cursor has
 * {@code String}-typed column containing file URI which can be resolved to a SICS file.
 */
public class DefaultSicsImageFileAdapter implements SicsImageFileAdapter {

    /**
     * Class logger.
     */
    private final Logger log = LoggerFactory.getLogger(DefaultSicsImageFileAdapter.class);

    /**
     * The index of a Cursor column containing file URI. The column content represents a URI to a desired image file, or
     * {@code null} if no such file exists.
     */
    private final int thumbnailCursorIndex;

    /**
     * The name of a Cursor column containing file URI. The column content represents a URI to a desired image file, or
     * {@code null} if no such file exists.
     */
    @Nullable
    private final String thumbnailColumnName;

    /**
     * Creates a SICS image file adapter with a given Cursor column from which a target file URI is retrieved.
     * 
     * @param thumbnailCursorIndex
     *            The index of the Cursor column containing a URI-formatted specification of a desired image file.
     */
    public DefaultSicsImageFileAdapter(int thumbnailCursorIndex) {
        // The index must not be -1, which getImageFile reserves for lookup by name.
        this.thumbnailCursorIndex = thumbnailCursorIndex;
        this.thumbnailColumnName = null;
    }

    /**
     * Creates a SICS image file adapter with a given Cursor column from which a target file URI is retrieved.
     * 
     * @param thumbnailColumnName
     *            The name of the Cursor column containing a URI-formatted specification of a desired image file.
     */
    public DefaultSicsImageFileAdapter(String thumbnailColumnName) {
        // -1 marks this instance as looking the column up by name on every call.
        this.thumbnailCursorIndex = -1;
        this.thumbnailColumnName = thumbnailColumnName;
    }

    /**
     * Fetches the SICS image file corresponding to the URI in the {@code String}-typed Cursor column provided via
     * construction of this adapter.
     * 
     * {@inheritDoc}
     */
    @Override
    @CheckForNull
    public IFileIdentifier getImageFile(Context context, Cursor cursor) {
        int columnIndex;

        // An index of -1 means the column is looked up by name.
        if (thumbnailCursorIndex != -1) {
            columnIndex = thumbnailCursorIndex;
        } else {
            // Throws IllegalArgumentException if the cursor has no column with this name.
            columnIndex = cursor.getColumnIndexOrThrow(thumbnailColumnName);
        }

        // Reads the cursor's current row, so the caller must position it first. A null value
        // yields a null result.
        String thumbnail = cursor.getString(columnIndex);
        IFileIdentifier thumbnailFile = null;

        if (thumbnail != null) {
            try {
                // A FileNotFoundException is only logged, and the method then returns null.
                thumbnailFile = SicsImageView.getSicsFileForContentUri(context, Uri.parse(thumbnail));
            } catch (FileNotFoundException e) {
                log.warn("Malformed thumbnail URI: " + thumbnail);
            }
        }

        // Null when the column is empty or the URI does not resolve to a SICS file.
        return thumbnailFile;
    }
}
