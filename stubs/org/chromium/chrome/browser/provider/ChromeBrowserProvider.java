// Stand-in for the Chromium engine's org.chromium.chrome.browser.provider.ChromeBrowserProvider: the content
// provider through which other apps read the browser's bookmarks and history. The engine's provider answers
// from the profile's databases, which are not rebuilt; the browser's subclass answers its own queries.
package org.chromium.chrome.browser.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ChromeBrowserProvider extends ContentProvider {
    /** The engine's implementation class the provider would load; kept only as a name. */
    public final String mImplClassName;

    public ChromeBrowserProvider() {
        this(null);
    }

    public ChromeBrowserProvider(String implClassName) {
        mImplClassName = implClassName;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
