package com.amazon.cloud9.provider;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;

/**
 * Presents rows of the "pages" table under the public home content columns of the projection.
 * Each public column reads its internal column through
 * {@link OtterHomeContentStore#INTERNAL_COLUMN_MAPPING}; the type reads the bookmarked flag as a
 * content type, and thumbnails read as URIs under the provider's thumbnail path.
 */
public class OtterHomeCursor extends AbstractCursor {

    private final Cursor cursor;
    private final String[] projection;

    public OtterHomeCursor(Cursor cursor, String[] projection) {
        this.cursor = cursor;
        this.projection = projection;
    }

    /**
     * The value of a public column at the current row, or null when it has none.
     */
    protected String map(String columnName) {
        final String[] internal = OtterHomeContentStore.INTERNAL_COLUMN_MAPPING.get(columnName);
        if (internal == null) {
            return null;
        }
        final String value = cursor.getString(cursor.getColumnIndexOrThrow(internal[0]));
        if (OtterHomeContent.COL_TYPE.equals(columnName)) {
            return "1".equals(value) ? OtterHomeContent.CT_BOOKMARK : OtterHomeContent.CT_HISTORY;
        }
        if (value != null && (OtterHomeContent.COL_THUMBNAIL_URI.equals(columnName)
                || OtterHomeContent.COL_PREVIEW_URI.equals(columnName))) {
            return Uri.withAppendedPath(BrowserProviderClient.THUMBNAIL_URI, value).toString();
        }
        return value;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return cursor.moveToPosition(newPosition);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public String[] getColumnNames() {
        return Arrays.copyOf(projection, projection.length);
    }

    @Override
    public String getString(int column) {
        return map(projection[column]);
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }

    @Override
    public short getShort(int column) {
        return Short.parseShort(getString(column));
    }

    @Override
    public int getInt(int column) {
        return Integer.parseInt(getString(column));
    }

    @Override
    public long getLong(int column) {
        return Long.parseLong(getString(column));
    }

    @Override
    public float getFloat(int column) {
        return Float.parseFloat(getString(column));
    }

    @Override
    public double getDouble(int column) {
        return Double.parseDouble(getString(column));
    }

    @Override
    public void close() {
        super.close();
        cursor.close();
    }
}
