/*
 * Serves one fixed row describing a new-tab tile: its type, a localized title, an intent URI for
 * the NEW_TAB action and a resource thumbnail URI. Each column is resolved by looking up its
 * projection name in a prebuilt map, so names not in the map read as null, and only string access
 * is supported.
 */
package com.amazon.cloud9.provider;

import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;

import com.amazon.cloud9.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OtterHomeNewTabCursor extends AbstractCursor {

    /**
     * Joins the package resource scheme with the drawable's integer id, giving a URI the platform
     * can resolve to the image.
     */
    public static final String NEW_TAB_THUMBNAIL = "android.resource://com.amazon.cloud9/" + R.drawable.open_new_tab_thumbnail;

    private final String[] projection;
    private final Map<String, String> columnValueMap;

    public OtterHomeNewTabCursor(Context context, String[] projection) {
        this.projection = projection;

        columnValueMap = new HashMap<String, String>();
        columnValueMap.put("type", "NEWTAB");
        columnValueMap.put("title", context.getString(R.string.new_tab_title));

        Intent intent = new Intent();
        intent.setAction("cloud9.intent.action.NEW_TAB");

        // URI_INTENT_SCHEME encodes the intent as an intent: URI string, so a consumer can rebuild
        // it with Intent.parseUri.
        columnValueMap.put("viewIntentUri", intent.toUri(Intent.URI_INTENT_SCHEME));
        columnValueMap.put("thumbnailUri", NEW_TAB_THUMBNAIL);
    }

    @Override
    public String getString(int column) {
        // Maps the column index through the caller's projection, and an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return columnValueMap.get(projection[column]);
    }

    @Override
    public String[] getColumnNames() {
        // Returns a copy so callers cannot alter the projection this cursor reads through.
        return Arrays.copyOf(projection, projection.length);
    }

    @Override
    public int getCount() {
        // The only row is at position 0, and the getters ignore the current position.
        return 1;
    }

    @Override
    public boolean isNull(int column) {
        return columnValueMap.get(projection[column]) == null;
    }

    @Override
    public double getDouble(int column) {
        // Numeric getters are unsupported because every value is held as a string.
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getShort(int column) {
        throw new UnsupportedOperationException();
    }
}
