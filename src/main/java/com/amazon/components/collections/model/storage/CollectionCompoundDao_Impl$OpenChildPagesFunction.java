/*
 * Lists the pages that have an open tab and belong to a direct child of one collection, as
 * CollectionPageEntity objects. The parent id is captured at construction and bound as the query's
 * only parameter when invoke runs on a connection. Each row is copied into a new entity, which
 * gets title and url through its constructor and the remaining columns by assignment. The
 * statement is closed in a finally block.
 */
package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class CollectionCompoundDao_Impl$OpenChildPagesFunction
     implements Function1 {
  /**
   * Parent collection whose children's pages are listed; it is fixed for the life of this object.
   */
  public final int collectionParentId;

  public CollectionCompoundDao_Impl$OpenChildPagesFunction(final int collectionParentId) {
    this.collectionParentId = collectionParentId;
  }

  @Override
  public final Object invoke(final Object _connection) {
    final SQLiteConnection __connection = (SQLiteConnection) _connection;
    // Only pages.id is qualified because the child subquery also exposes an id column; every other
    // column name exists only in pages. The inner join drops pages of every other collection,
    // including pages filed directly under the parent itself. The query has no ORDER BY, so rows
    // come back in no set order.
    final String _sql = "SELECT pages.id as id, tab_id, collection_parent, last_modified_time_stamp, is_bound_to_collection, is_pinned, title, url, is_user_categorized, is_ready_to_delete, original_categorized_collection FROM (SELECT * FROM collection_page WHERE tab_id IS NOT NULL) AS pages INNER JOIN (SELECT id FROM collection WHERE collection_parent = ?) AS childCollections ON childCollections.id = pages.collection_parent";
    final SQLiteStatement _stmt = __connection.prepare(_sql);
    try {
      // SQLite parameter positions start at 1.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, collectionParentId);
      final int _columnIndexOfId = 0;
      final int _columnIndexOfTabId = 1;
      final int _columnIndexOfCollectionParent = 2;
      final int _columnIndexOfLastModifiedTimeStamp = 3;
      final int _columnIndexOfIsBoundToCollection = 4;
      final int _columnIndexOfIsPinned = 5;
      final int _columnIndexOfTitle = 6;
      final int _columnIndexOfUrl = 7;
      final int _columnIndexOfIsUserCategorized = 8;
      final int _columnIndexOfIsReadyToDelete = 9;
      final int _columnIndexOfOriginalCategorizedCollection = 10;
      final ArrayList<CollectionPageEntity> _result = new ArrayList<CollectionPageEntity>();
      while (_stmt.step()) {
        final CollectionPageEntity _item;
        final String _tmpTitle;
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle);
        }
        final String _tmpUrl;
        if (_stmt.isNull(_columnIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _stmt.getText(_columnIndexOfUrl);
        }
        _item = new CollectionPageEntity(_tmpTitle,_tmpUrl);
        _item.id = (int) (_stmt.getLong(_columnIndexOfId));
        // The query excludes rows with a null tab_id, so this read always sees a stored value.
        _item.tabId = (int) (_stmt.getLong(_columnIndexOfTabId));
        // collection_parent is non-null here because it matched a child id in the inner join.
        _item.collectionParent = (int) (_stmt.getLong(_columnIndexOfCollectionParent));
        _item.lastModifiedTimeStamp = _stmt.getLong(_columnIndexOfLastModifiedTimeStamp);
        final boolean _tmpIsBoundToCollection;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfIsBoundToCollection));
        _tmpIsBoundToCollection = _tmp != 0;
        _item.isBoundToCollection = _tmpIsBoundToCollection;
        final boolean _tmpIsPinned;
        final int _tmp_1;
        _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
        _tmpIsPinned = _tmp_1 != 0;
        _item.isPinned = _tmpIsPinned;
        final boolean _tmpIsUserCategorized;
        final int _tmp_2;
        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsUserCategorized));
        _tmpIsUserCategorized = _tmp_2 != 0;
        _item.isUserCategorized = _tmpIsUserCategorized;
        final boolean _tmpIsReadyToDelete;
        final int _tmp_3;
        _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsReadyToDelete));
        _tmpIsReadyToDelete = _tmp_3 != 0;
        _item.isReadyToDelete = _tmpIsReadyToDelete;
        // The isNull check keeps a missing original category as null instead of reading it as a
        // number.
        if (_stmt.isNull(_columnIndexOfOriginalCategorizedCollection)) {
          _item.originalCategorizedCollection = null;
        } else {
          _item.originalCategorizedCollection = (int) (_stmt.getLong(_columnIndexOfOriginalCategorizedCollection));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }
}
