/*
 * Holds no state, so one instance can serve any connection; invoke prepares one delete with no
 * WHERE clause, steps it once and closes the statement in finally even when step throws.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

/** Deletes every collection row and returns the number of changed rows. */
public final class DeleteAllFunction implements Function1<SQLiteConnection, Integer> {
  @Override
  public Integer invoke(SQLiteConnection _connection) {
    final String _sql = "DELETE FROM collection";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.step();
      return SQLiteConnectionUtil.getTotalChangedRows(_connection);
    } finally {
      _stmt.close();
    }
  }
}
