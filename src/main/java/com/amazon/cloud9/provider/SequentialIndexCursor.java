package com.amazon.cloud9.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Gives each row of the wrapped cursor its position as its {@code _id}, so rows merged from
 * several sources keep distinct ids.
 */
public class SequentialIndexCursor extends CursorWrapper {

    private static final String ID_COLUMN = "_id";

    public SequentialIndexCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean isIdColumn(int columnIndex) {
        return ID_COLUMN.equals(getColumnName(columnIndex));
    }

    @Override
    public long getLong(int columnIndex) {
        return isIdColumn(columnIndex) ? getPosition() : super.getLong(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return isIdColumn(columnIndex) ? getPosition() : super.getInt(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return isIdColumn(columnIndex) ? String.valueOf(getPosition()) : super.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return isIdColumn(columnIndex) ? FIELD_TYPE_INTEGER : super.getType(columnIndex);
    }
}
