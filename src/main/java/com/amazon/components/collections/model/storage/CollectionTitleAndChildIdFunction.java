/*
 * Runs either a title update or a child-id lookup on a connection, and the constructor used picks
 * which. Both branches bind the same id and text fields, in opposite placeholder order.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

/**
 * Runs on a connection either the title update of a collection (classId 0) or the
 * lookup of a child collection id by parent id and category (classId 1).
 */
public final class CollectionTitleAndChildIdFunction implements Function1<SQLiteConnection, Object> {
  public final int classId;
  public final int id;

  public final String text;

  /**
   * (int, String) order picks the lookup, e.g. (4, "x") finds a child of 4 in category "x".
   */
  public CollectionTitleAndChildIdFunction(int id,String text) {
    this.classId = 1;
    this.id=id;
    this.text=text;
  }

  @Override
  public Object invoke(SQLiteConnection _connection) {
    switch (classId) {
      case 0:
          final String _sql = "UPDATE collection SET title = ? WHERE id = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // A null title binds NULL and clears the row's title.
            if (text == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, text);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(_connection);
          } finally {
            _stmt.close();
          }
        default:
        final String _sql_1 = "SELECT id FROM collection WHERE collection_parent=? AND category=?";
        final SQLiteStatement _stmt_1 = _connection.prepare(_sql_1);
        try {
          int _argIndex_1 = 1;
          _stmt_1.bindLong(_argIndex_1, id);
          _argIndex_1 = 2;
          if (text == null) {
            _stmt_1.bindNull(_argIndex_1);
          } else {
            _stmt_1.bindText(_argIndex_1, text);
          }
          final Long _result;
          // Only the first matching row is read; no match returns 0.
          _result = _stmt_1.step() ? _stmt_1.getLong(0) : 0L;
          return _result;
        } finally {
          _stmt_1.close();
        }
    }
  }

  /**
   * (String, int) order picks the title update, which returns the changed-row count.
   */
  public CollectionTitleAndChildIdFunction(String text,int id) {
    this.classId = 0;
    this.text=text;
    this.id=id;
  }
}
