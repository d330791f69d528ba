/*
 * Loads collection pages in bulk for a set of parent collection ids, filling lists the caller has
 * already placed in a map keyed by those ids. The fetch builds an IN query with one placeholder
 * per key, binds the keys, then walks the result and appends each page to the list of its
 * collection_parent. Key maps above 999 entries go through RelationUtil and
 * PageBatchFetchFunction, which call this same method again with smaller maps.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class CollectionCompoundDao_Impl {
  public final CollectionsDatabase_Impl __db;

  public CollectionCompoundDao_Impl(CollectionsDatabase_Impl __db) {
    this.__db = __db;
  }

  /**
   * Results land only under keys already in the map that hold a non-null list. The lists are
   * appended to and never cleared, so running the fetch twice on one map adds each page twice.
   */
  public final void __fetchRelationshipcollectionPageAscomAmazonComponentsCollectionsModelStorageCollectionPageEntity(SQLiteConnection _connection,
      final HashMap<Long, ArrayList<CollectionPageEntity>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys there is nothing to ask for, so no statement is prepared.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 keys, RelationUtil splits the map and calls back here through
    // PageBatchFetchFunction. This keeps each query at or under SQLite's traditional limit of 999
    // bound parameters.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchHashMap(_map, true,
          new CollectionCompoundDao_Impl$PageBatchFetchFunction(this, _connection));
      return;
    }

    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`tab_id`,`collection_parent`,`last_modified_time_stamp`,`is_bound_to_collection`,`is_pinned`,`title`,`url`,`is_user_categorized`,`is_ready_to_delete`,`original_categorized_collection` FROM `collection_page` WHERE `collection_parent` IN (");
    final int _inputSize = __mapKeySet.size();
    // A comma follows every placeholder except the last, so two keys give IN (?,?).
    for (int _i = 0; _i < _inputSize; _i++) {
      _stringBuilder.append("?");
      if (_i < _inputSize - 1) {
        _stringBuilder.append(",");
      }
    }
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    // Binding walks the same key set as the placeholder loop, so keys 4 and 9 go to positions 1
    // and 2 and every placeholder is filled exactly once. A null key is bound as NULL, which an IN
    // test never matches.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    try {
      // The key column is looked up by name. If it is absent, the method returns without touching
      // any list, and the finally block still closes the statement.
      final int _itemKeyIndex = SQLiteStatementUtil.columnIndexOf(_stmt, "collection_parent");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These indexes follow the order of the SELECT list above and must change with it.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTabId = 1;
      final int _cursorIndexOfCollectionParent = 2;
      final int _cursorIndexOfLastModifiedTimeStamp = 3;
      final int _cursorIndexOfIsBoundToCollection = 4;
      final int _cursorIndexOfIsPinned = 5;
      final int _cursorIndexOfTitle = 6;
      final int _cursorIndexOfUrl = 7;
      final int _cursorIndexOfIsUserCategorized = 8;
      final int _cursorIndexOfIsReadyToDelete = 9;
      final int _cursorIndexOfOriginalCategorizedCollection = 10;
      while (_stmt.step()) {
        final Long _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex);
        }
        // Rows with a null parent, or with a parent whose list is missing from the map, are
        // skipped.
        if (_tmpKey != null) {
          final ArrayList<CollectionPageEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final String _tmpTitle;
            if (_stmt.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_stmt.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _stmt.getText(_cursorIndexOfUrl);
            }
            final CollectionPageEntity _item_1 = new CollectionPageEntity(_tmpTitle, _tmpUrl);
            _item_1.id = (int) (_stmt.getLong(_cursorIndexOfId));
            _item_1.tabId = (int) (_stmt.getLong(_cursorIndexOfTabId));
            // This reads the same column as the key above, so the stored parent matches the list
            // the page is added to.
            _item_1.collectionParent = (int) (_stmt.getLong(_cursorIndexOfCollectionParent));
            _item_1.lastModifiedTimeStamp = _stmt.getLong(_cursorIndexOfLastModifiedTimeStamp);
            final boolean _tmpIsBoundToCollection;
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsBoundToCollection));
            _tmpIsBoundToCollection = _tmp != 0;
            _item_1.isBoundToCollection = _tmpIsBoundToCollection;
            final boolean _tmpIsPinned;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsPinned));
            _tmpIsPinned = _tmp_1 != 0;
            _item_1.isPinned = _tmpIsPinned;
            final boolean _tmpIsUserCategorized;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsUserCategorized));
            _tmpIsUserCategorized = _tmp_2 != 0;
            _item_1.isUserCategorized = _tmpIsUserCategorized;
            final boolean _tmpIsReadyToDelete;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsReadyToDelete));
            _tmpIsReadyToDelete = _tmp_3 != 0;
            _item_1.isReadyToDelete = _tmpIsReadyToDelete;
            if (_stmt.isNull(_cursorIndexOfOriginalCategorizedCollection)) {
              _item_1.originalCategorizedCollection = null;
            } else {
              _item_1.originalCategorizedCollection = (int) (_stmt.getLong(_cursorIndexOfOriginalCategorizedCollection));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
