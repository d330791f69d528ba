/*
 * Lets a holder trade its current cursor for a new one, returning the old one; either may be null.
 */
package com.amazon.cloud9.provider;

import android.database.Cursor;

import javax.annotation.CheckForNull;

public interface CursorHolder {
    @CheckForNull
    Cursor swapCursor(@CheckForNull Cursor cursor);
}
