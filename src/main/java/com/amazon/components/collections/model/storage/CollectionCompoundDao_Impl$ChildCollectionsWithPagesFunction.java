/*
 * Given an open SQLiteConnection, it reads the child collections of one parent id and pairs each
 * with its list of pages. The statement is stepped once to collect keys, then reset. The DAO's
 * relation helper then fills the key map on the same connection, and a second pass over the rows
 * builds each entity and attaches its list. The id-to-list map is the only state shared between
 * the two passes and the helper, so the helper must run between them.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.model.typeconverters.ColorGradientConverter;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * Loads the direct children of a collection, each with its pages, by reading the same statement
 * twice.
 */
public final class CollectionCompoundDao_Impl$ChildCollectionsWithPagesFunction
     implements Function1 {
  /**
   * Used only to run the page relation fetch that fills the key map.
   */
  public final CollectionCompoundDao_Impl dao;
  public final int collectionParentId;

  public CollectionCompoundDao_Impl$ChildCollectionsWithPagesFunction(
      final CollectionCompoundDao_Impl dao, final int collectionParentId) {
    this.dao = dao;
    this.collectionParentId = collectionParentId;
  }

  /**
   * The argument is cast to SQLiteConnection, so any other type throws ClassCastException before a
   * statement is prepared.
   */
  @Override
  public final Object invoke(final Object _connection) {
    final CollectionCompoundDao_Impl _dao = dao;
    final SQLiteConnection __connection = (SQLiteConnection) _connection;
    // Because this uses SELECT *, columns are looked up by name, so column order does not matter.
    // A missing column throws.
    final String _sql = "SELECT * FROM collection WHERE collection_parent = ?";
    final SQLiteStatement _stmt = __connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // The parent id is the query's single placeholder, at index 1, and the int is widened to
      // long for binding.
      _stmt.bindLong(_argIndex, collectionParentId);
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
      final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
      final int _columnIndexOfCollectionParent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collection_parent");
      final int _columnIndexOfCollectionMap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collection_map");
      final int _columnIndexOfIsMappedTo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mapped_to");
      final int _columnIndexOfIsUserCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_user_created");
      final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_pinned");
      final int _columnIndexOfColorGradient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color_gradient");
      // First pass: gather each distinct child id with an empty list. The relation fetch fills
      // only keys that already exist.
      final HashMap<Long, ArrayList<CollectionPageEntity>> _collectionMap = new HashMap<Long, ArrayList<CollectionPageEntity>>();
      while (_stmt.step()) {
        final Long _tmpKey;
        // A row whose id is NULL adds no key here, so the relation fetch never sees it.
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfId);
        }
        if (_tmpKey != null) {
          // A repeated id keeps the list it got first, so each child id maps to exactly one list.
          if (!_collectionMap.containsKey(_tmpKey)) {
            _collectionMap.put(_tmpKey, new ArrayList<CollectionPageEntity>());
          }
        }
      }
      // Rewinds the statement so the second loop sees the same rows again. The pages are fetched
      // on the same connection in between.
      _stmt.reset();
      // The helper fills the lists already in the map in place, so the second loop must read them
      // only after this call returns.
      _dao.__fetchRelationshipcollectionPageAscomAmazonComponentsCollectionsModelStorageCollectionPageEntity(__connection,_collectionMap);
      final ArrayList<CollectionWithCollectionPages> _result = new ArrayList<CollectionWithCollectionPages>();
      while (_stmt.step()) {
        final CollectionEntity _tmpCollection;
        // The entity is null only when every column in the row is NULL.
        if (_stmt.isNull(_columnIndexOfId)&&_stmt.isNull(_columnIndexOfCategory)&&_stmt.isNull(_columnIndexOfTitle)&&_stmt.isNull(_columnIndexOfCollectionParent)&&_stmt.isNull(_columnIndexOfCollectionMap)&&_stmt.isNull(_columnIndexOfIsMappedTo)&&_stmt.isNull(_columnIndexOfIsUserCreated)&&_stmt.isNull(_columnIndexOfIsPinned)&&_stmt.isNull(_columnIndexOfColorGradient)) {
          _tmpCollection = null;
        } else {
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          // Only category and title go through the constructor. Every other field is assigned
          // afterwards on the new entity.
          _tmpCollection = new CollectionEntity(_tmpCategory,_tmpTitle);
          // The id is read with no isNull check and narrowed from long to int, so a value of
          // 2147483648 would wrap to -2147483648.
          _tmpCollection.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfCollectionParent)) {
            _tmpCollection.collectionParent = null;
          } else {
            _tmpCollection.collectionParent = (int) (_stmt.getLong(_columnIndexOfCollectionParent));
          }
          if (_stmt.isNull(_columnIndexOfCollectionMap)) {
            _tmpCollection.collectionMap = null;
          } else {
            _tmpCollection.collectionMap = (int) (_stmt.getLong(_columnIndexOfCollectionMap));
          }
          final boolean _tmpIsMappedTo;
          final int _tmp;
          // The three flag columns get no null check, and any nonzero value reads as true. For
          // example, a stored 2 gives isMappedTo true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMappedTo));
          _tmpIsMappedTo = _tmp != 0;
          _tmpCollection.isMappedTo = _tmpIsMappedTo;
          final boolean _tmpIsUserCreated;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsUserCreated));
          _tmpIsUserCreated = _tmp_1 != 0;
          _tmpCollection.isUserCreated = _tmpIsUserCreated;
          final boolean _tmpIsPinned;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_2 != 0;
          _tmpCollection.isPinned = _tmpIsPinned;
          final ColorGradient _tmpColorGradient;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfColorGradient)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfColorGradient);
          }
          // The gradient is converted from its JSON text once for each row.
          _tmpColorGradient = ColorGradientConverter.jsonStringToColorGradient(_tmp_3);
          _tmpCollection.colorGradient = _tmpColorGradient;
        }
        final ArrayList<CollectionPageEntity> _tmpCollectionPagesCollection;
        final Long _tmpKey_1;
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpKey_1 = null;
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId);
        }
        // Every non-null id got a map entry in the first pass, so this lookup finds a list. A NULL
        // id gets a fresh empty list instead.
        if (_tmpKey_1 != null) {
          // This returns the same list object the map holds. Two rows with the same id would
          // therefore share one list instance.
          _tmpCollectionPagesCollection = _collectionMap.get(_tmpKey_1);
        } else {
          _tmpCollectionPagesCollection = new ArrayList<CollectionPageEntity>();
        }
        // Items are added in the order the statement yields rows. The query has no ORDER BY, so no
        // particular order is imposed.
        final CollectionWithCollectionPages _item = new CollectionWithCollectionPages();
        _item.collection = _tmpCollection;
        _item.collectionPages = _tmpCollectionPagesCollection;
        _result.add(_item);
      }
      // The result is empty when the collection has no children.
      return _result;
    } finally {
      // The statement is closed on every exit, including when a column lookup, the relation fetch
      // or entity building throws.
      _stmt.close();
    }
  }
}
