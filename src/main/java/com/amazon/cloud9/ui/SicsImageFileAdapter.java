package com.amazon.cloud9.ui;

import android.content.Context;
import android.database.Cursor;

import com.amazon.sics.IFileIdentifier;

import javax.annotation.CheckForNull;

/**
 * Maps a Cursor to an image file to be managed by SICS.
 */
public interface SicsImageFileAdapter {
    /**
     * Returns a SICS image file for the Cursor at it's current position.
     *
     * @param context the context to use for any SICS operations
     * @param cursor a non-null cursor
     * @return a file identifier, or null if none is available.
     */
    @CheckForNull
    IFileIdentifier getImageFile(Context context, Cursor cursor);
}
