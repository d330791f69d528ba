/*
 * Turns rows of a query result into FavoriteEntry values: an Extractor is built once from the
 * header row, recording which columns hold type, key and position, and extract then reads each
 * data row by those indices.
 */
package com.amazon.kindle.cmsold.api;

import android.net.Uri;

import com.amazon.kindle.cms.ipc.QueryRow;
import com.amazon.kindle.cms.ipc.validation.Validators;

import java.io.IOException;

public final class FavoriteEntry {
    /* package */ FavoriteEntry(Uri type, String key, int position) {
    }

    /* package */ static final class Extractor {
        /* package */ Extractor(QueryRow headerRow) throws IOException {
            // Every header field must be a non-null string; if a name appears twice, the later
            // index overwrites the earlier one, and a name never found leaves its index at 0.
            for (int i = 0; i < headerRow.size(); ++i) {
                String columnName = headerRow.getField(i, Validators.<String>nonNullString());
                if (TYPE_COLUMN_NAME.equals(columnName)) {
                    m_typeIdx = i;
                } else if (KEY_COLUMN_NAME.equals(columnName)) {
                    m_keyIdx = i;
                } else if (POSITION_COLUMN_NAME.equals(columnName)) {
                    m_positionIdx = i;
                }
            }
        }

        /* package */ final FavoriteEntry extract(QueryRow row) throws IOException {
            // All three fields must be non-null; the type text is parsed as a Uri below.
            String uri = row.getField(m_typeIdx, Validators.<String>nonNullString());
            String key = row.<String>getField(m_keyIdx, Validators.<String>nonNullString());
            int position = row.<Integer>getField(m_positionIdx, Validators.<Integer>nonNullInteger()).intValue();
            return new FavoriteEntry(Uri.parse(uri), key, position);
        }

        private int m_typeIdx;
        private int m_keyIdx;
        private int m_positionIdx;
    }

    private static final String TYPE_COLUMN_NAME = "type";
    private static final String KEY_COLUMN_NAME = "key";
    private static final String POSITION_COLUMN_NAME = "position";
}
