/*
 * Sets last_modified_time_stamp on every collection_page row whose tab_id matches, in a single
 * step on the connection it is handed. It returns the number of rows changed and closes the
 * statement in finally, even if binding or stepping throws.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

public final class CollectionPageDao_Impl$TimestampUpdateHandler implements Function1 {
    public final long modifiedTimestamp;
    public final int tabId;

    /**
     * Argument order is tabId then timestamp. For example, (5, 1000L) stamps 1000 on the rows of
     * tab 5.
     */
    public CollectionPageDao_Impl$TimestampUpdateHandler(int tabId, long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
        this.tabId = tabId;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        SQLiteConnection connection = (SQLiteConnection)object;
        SQLiteStatement statement = connection.prepare("UPDATE collection_page SET last_modified_time_stamp = ? WHERE tab_id = ?");
        try {
            statement.bindLong(1, this.modifiedTimestamp);
            statement.bindLong(2, ((long)this.tabId));
            statement.step();
            // 0 when no page has the tab id. More than 1 if several rows share it.
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        }
        finally {
            statement.close();
        }
    }
}
