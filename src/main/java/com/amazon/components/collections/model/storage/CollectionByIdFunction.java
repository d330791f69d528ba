/*
 * Runs one of three statements keyed by a single collection id, with classId choosing which when
 * invoke gets a connection. Branch 0 returns the CollectionEntity with that id, and branch 1
 * deletes that row and returns the changed-row count. Any other classId returns the row that the
 * given row's collection_parent points to. Both reading branches map a row to a CollectionEntity
 * the same way and return null when the query yields no row. Each branch prepares its own
 * statement and closes it in finally, so no state stays open between calls.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.model.typeconverters.ColorGradientConverter;

import kotlin.jvm.functions.Function1;

/**
 * Runs on a connection a query keyed by a collection id: load it (classId 0), delete it
 * (classId 1) or load its parent (other classId).
 */
public final class CollectionByIdFunction implements Function1<SQLiteConnection, Object> {
  /**
   * 0 loads the row, 1 deletes it, and anything else loads the parent; the constructor takes the
   * id first, e.g. new CollectionByIdFunction(5, 1) deletes the row with id 5.
   */
  public final int classId;
  /**
   * The collection id bound into every query, widened from int to long by bindLong.
   */
  public final int id;

  public CollectionByIdFunction(int id,int classId) {
    this.classId = classId;
    this.id=id;
  }

  @Override
  public Object invoke(SQLiteConnection _connection) {
    // Every case ends in return or throw, so none falls through into the next.
    switch (classId) {
      case 0:
          final String _sql = "SELECT * FROM collection WHERE id = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // Parameter indices start at 1, so the single placeholder is index 1.
            _stmt.bindLong(_argIndex, id);
            // Positions are looked up by name rather than fixed, so they follow whatever column
            // order SELECT * yields; a missing column throws before any row is read.
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
            final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _cursorIndexOfCollectionParent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collection_parent");
            final int _cursorIndexOfCollectionMap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collection_map");
            final int _cursorIndexOfIsMappedTo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mapped_to");
            final int _cursorIndexOfIsUserCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_user_created");
            final int _cursorIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_pinned");
            final int _cursorIndexOfColorGradient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color_gradient");
            final CollectionEntity _result;
            // At most one row is read; any further row is ignored, and no row gives null.
            if (_stmt.step()) {
              final CollectionEntity _item;
              final String _tmpCategory;
              if (_stmt.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
              }
              final String _tmpTitle;
              if (_stmt.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
              }
              // Category and title are passed to the constructor, and the other columns are set on
              // the fields afterwards.
              _item = new CollectionEntity(_tmpCategory,_tmpTitle);
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              _item.id=_tmpId;
              // Parent and map ids stay null for NULL columns, so a top-level row keeps
              // collectionParent null.
              final Integer _tmpCollectionParent;
              if (_stmt.isNull(_cursorIndexOfCollectionParent)) {
                _tmpCollectionParent = null;
              } else {
                _tmpCollectionParent = (int) (_stmt.getLong(_cursorIndexOfCollectionParent));
              }
              _item.collectionParent=_tmpCollectionParent;
              final Integer _tmpCollectionMap;
              if (_stmt.isNull(_cursorIndexOfCollectionMap)) {
                _tmpCollectionMap = null;
              } else {
                _tmpCollectionMap = (int) (_stmt.getLong(_cursorIndexOfCollectionMap));
              }
              _item.collectionMap=_tmpCollectionMap;
              final boolean _tmpIsMappedTo;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_cursorIndexOfIsMappedTo));
              // Flags are stored as integers: 0 reads as false and any other value reads as true.
              _tmpIsMappedTo = _tmp != 0;
              _item.isMappedTo=_tmpIsMappedTo;
              final boolean _tmpIsUserCreated;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsUserCreated));
              _tmpIsUserCreated = _tmp_1 != 0;
              _item.isUserCreated=_tmpIsUserCreated;
              final boolean _tmpIsPinned;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsPinned));
              _tmpIsPinned = _tmp_2 != 0;
              _item.isPinned=_tmpIsPinned;
              final ColorGradient _tmpColorGradient;
              final String _tmp_3;
              if (_stmt.isNull(_cursorIndexOfColorGradient)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _stmt.getText(_cursorIndexOfColorGradient);
              }
              // A NULL column passes null to the converter; otherwise it gets the JSON text form
              // the insert adapter writes.
              _tmpColorGradient = ColorGradientConverter.jsonStringToColorGradient(_tmp_3);
              _item.colorGradient=_tmpColorGradient;
              _result = _item;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        case 1:
        final String _sql_1 = "DELETE FROM collection WHERE id=?";
        final SQLiteStatement _stmt_1 = _connection.prepare(_sql_1);
        try {
          int _argIndex_1 = 1;
          _stmt_1.bindLong(_argIndex_1, id);
          // The delete is stepped once, and the count is read from the connection after the step,
          // so an id with no row gives 0.
          _stmt_1.step();
          return SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
          _stmt_1.close();
        }
        default:
        // The inner join pairs the child row with its parent and keeps only the parent's columns;
        // a child whose collection_parent is NULL or points at no row yields nothing, so the
        // result is null. E.g. id 12 with collection_parent 4 returns the row with id 4.
        final String _sql_2 = "SELECT parent.* FROM collection parent INNER JOIN collection child ON child.collection_parent=parent.id WHERE child.id = ?";
        final SQLiteStatement _stmt_2 = _connection.prepare(_sql_2);
        try {
          int _argIndex_2 = 1;
          _stmt_2.bindLong(_argIndex_2, id);
          // parent.* keeps the plain column names, so the same name lookups as branch 0 work here.
          final int _cursorIndexOfId_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "id");
          final int _cursorIndexOfCategory_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "category");
          final int _cursorIndexOfTitle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "title");
          final int _cursorIndexOfCollectionParent_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "collection_parent");
          final int _cursorIndexOfCollectionMap_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "collection_map");
          final int _cursorIndexOfIsMappedTo_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "is_mapped_to");
          final int _cursorIndexOfIsUserCreated_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "is_user_created");
          final int _cursorIndexOfIsPinned_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "is_pinned");
          final int _cursorIndexOfColorGradient_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_2, "color_gradient");
          final CollectionEntity _result_1;
          // Same row mapping as branch 0, applied to the parent row.
          if (_stmt_2.step()) {
            final CollectionEntity _item_1;
            final String _tmpCategory_1;
            if (_stmt_2.isNull(_cursorIndexOfCategory_1)) {
              _tmpCategory_1 = null;
            } else {
              _tmpCategory_1 = _stmt_2.getText(_cursorIndexOfCategory_1);
            }
            final String _tmpTitle_1;
            if (_stmt_2.isNull(_cursorIndexOfTitle_1)) {
              _tmpTitle_1 = null;
            } else {
              _tmpTitle_1 = _stmt_2.getText(_cursorIndexOfTitle_1);
            }
            _item_1 = new CollectionEntity(_tmpCategory_1,_tmpTitle_1);
            final int _tmpId;
            _tmpId = (int) (_stmt_2.getLong(_cursorIndexOfId_1));
            _item_1.id=_tmpId;
            final Integer _tmpCollectionParent_1;
            if (_stmt_2.isNull(_cursorIndexOfCollectionParent_1)) {
              _tmpCollectionParent_1 = null;
            } else {
              _tmpCollectionParent_1 = (int) (_stmt_2.getLong(_cursorIndexOfCollectionParent_1));
            }
            _item_1.collectionParent=_tmpCollectionParent_1;
            final Integer _tmpCollectionMap_1;
            if (_stmt_2.isNull(_cursorIndexOfCollectionMap_1)) {
              _tmpCollectionMap_1 = null;
            } else {
              _tmpCollectionMap_1 = (int) (_stmt_2.getLong(_cursorIndexOfCollectionMap_1));
            }
            _item_1.collectionMap=_tmpCollectionMap_1;
            final boolean _tmpIsMappedTo_1;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt_2.getLong(_cursorIndexOfIsMappedTo_1));
            _tmpIsMappedTo_1 = _tmp_4 != 0;
            _item_1.isMappedTo=_tmpIsMappedTo_1;
            final boolean _tmpIsUserCreated_1;
            final int _tmp_5;
            _tmp_5 = (int) (_stmt_2.getLong(_cursorIndexOfIsUserCreated_1));
            _tmpIsUserCreated_1 = _tmp_5 != 0;
            _item_1.isUserCreated=_tmpIsUserCreated_1;
            final boolean _tmpIsPinned_1;
            final int _tmp_6;
            _tmp_6 = (int) (_stmt_2.getLong(_cursorIndexOfIsPinned_1));
            _tmpIsPinned_1 = _tmp_6 != 0;
            _item_1.isPinned=_tmpIsPinned_1;
            final ColorGradient _tmpColorGradient_1;
            final String _tmp_7;
            if (_stmt_2.isNull(_cursorIndexOfColorGradient_1)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _stmt_2.getText(_cursorIndexOfColorGradient_1);
            }
            _tmpColorGradient_1 = ColorGradientConverter.jsonStringToColorGradient(_tmp_7);
            _item_1.colorGradient=_tmpColorGradient_1;
            _result_1 = _item_1;
          } else {
            _result_1 = null;
          }
          return _result_1;
        } finally {
          _stmt_2.close();
        }
    }
  }
}
