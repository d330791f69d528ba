/*
 * Answers one of two queries over top-level rows of the collection table, with classId choosing
 * which when invoke gets a connection. With classId 0 it returns the id of a top-level row in the
 * given category as a boxed long. Any other classId returns a list of
 * ParentCollectionWithChildCollections for every top-level row, ordered by title. That branch
 * reads its result rows twice. Between the two passes it hands the DAO a map of parent ids, and
 * the DAO fills in the child lists that the second pass attaches.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.model.typeconverters.ColorGradientConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * Runs on a connection either the lookup of a root collection id by category (classId 0,
 * argument is the category) or the load of all root collections with their children
 * (other classId, argument is the DAO).
 */
public final class CategoryRootFunction implements Function1<SQLiteConnection, Object> {
  /**
   * Chooses the branch in invoke: 0 runs the category lookup and every other value runs the full
   * load.
   */
  public final int classId;

  /**
   * Must be the category String (or null) when classId is 0 and a CollectionDao_Impl otherwise;
   * the casts in invoke throw ClassCastException on a mismatch.
   */
  public final Object arg;
  public CategoryRootFunction(int classId,Object arg) {
    this.classId = classId;
    this.arg=arg;
  }

  @Override
  public Object invoke(SQLiteConnection _connection) {
    // Each branch closes its statement in finally, and every path in case 0 returns or throws, so
    // control never falls from it into default.
    switch (classId) {
      case 0:
          final String _sql = "SELECT id FROM collection WHERE category=? AND collection_parent IS NULL";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // A null category binds SQL NULL, and since category=NULL is never true in SQL, the
            // lookup then finds no row and returns 0.
            if (((String) arg) == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, ((String) arg));
            }
            final long _result;
            // Only the first row is read; if several top-level rows share the category, SQLite
            // decides which comes first because the query has no ORDER BY.
            if (_stmt.step()) {
              final long _tmp;
              _tmp = _stmt.getLong(0);
              _result = _tmp;
            } else {
              // 0 stands for no match, so an unknown category yields 0L rather than null.
              _result = 0L;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        default:
        final String _sql_1 = "SELECT * FROM collection WHERE collection_parent IS NULL ORDER BY title";
        final SQLiteStatement _stmt_1 = _connection.prepare(_sql_1);
        try {
          // Column positions are found by name once, before any row is stepped, and
          // getColumnIndexOrThrow fails at once if a column is absent.
          final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "id");
          final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "category");
          final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "title");
          final int _cursorIndexOfCollectionParent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "collection_parent");
          final int _cursorIndexOfCollectionMap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "collection_map");
          final int _cursorIndexOfIsMappedTo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "is_mapped_to");
          final int _cursorIndexOfIsUserCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "is_user_created");
          final int _cursorIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "is_pinned");
          final int _cursorIndexOfColorGradient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt_1, "color_gradient");
          // Maps each top-level id to the list that will receive its children: the first pass adds
          // the keys and the DAO fetch fills the lists.
          final HashMap<Long, ArrayList<CollectionEntity>> _collectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity = new HashMap<Long, ArrayList<CollectionEntity>>();
          while (_stmt_1.step()) {
            final Long _tmpKey;
            if (_stmt_1.isNull(_cursorIndexOfId)) {
              _tmpKey = null;
            } else {
              _tmpKey = _stmt_1.getLong(_cursorIndexOfId);
            }
            // A null id adds no key, and the containsKey check stops a repeated id from replacing
            // a list already in the map.
            if (_tmpKey != null) {
              if (!_collectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity.containsKey(_tmpKey)) {
                _collectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity.put(_tmpKey, new ArrayList<CollectionEntity>());
              }
            }
          }
          // Rewinds the statement so the second loop walks the same rows again; without it step
          // would report no rows left and the result would be empty.
          _stmt_1.reset();
          ((CollectionDao_Impl) arg).__fetchRelationshipcollectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity(_connection, _collectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity);
          // The DAO has now appended to each list the rows whose collection_parent equals its key,
          // e.g. roots 3 and 7 give keys {3, 7}, and a row with collection_parent 7 lands in the
          // list for 7.
          final ArrayList<ParentCollectionWithChildCollections> _result_1 = new ArrayList<ParentCollectionWithChildCollections>();
          while (_stmt_1.step()) {
            final CollectionEntity _entity;
            // The parent entity is null only when all nine columns are NULL; a row with some NULL
            // columns is still built.
            if (_stmt_1.isNull(_cursorIndexOfId) && _stmt_1.isNull(_cursorIndexOfCategory) && _stmt_1.isNull(_cursorIndexOfTitle) && _stmt_1.isNull(_cursorIndexOfCollectionParent) && _stmt_1.isNull(_cursorIndexOfCollectionMap) && _stmt_1.isNull(_cursorIndexOfIsMappedTo) && _stmt_1.isNull(_cursorIndexOfIsUserCreated) && _stmt_1.isNull(_cursorIndexOfIsPinned) && _stmt_1.isNull(_cursorIndexOfColorGradient)) {
              _entity = null;
            } else {
              final CollectionEntity _item;
              final String _tmpCategory;
              if (_stmt_1.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = _stmt_1.getText(_cursorIndexOfCategory);
              }
              final String _tmpTitle;
              if (_stmt_1.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt_1.getText(_cursorIndexOfTitle);
              }
              // Category and title go through the constructor; the other columns are assigned to
              // fields afterwards.
              _item = new CollectionEntity(_tmpCategory,_tmpTitle);
              final int _tmpId;
              // The id is read as a long and narrowed with a cast to fit the entity's int field.
              _tmpId = (int) (_stmt_1.getLong(_cursorIndexOfId));
              _item.id=_tmpId;
              final Integer _tmpCollectionParent;
              if (_stmt_1.isNull(_cursorIndexOfCollectionParent)) {
                _tmpCollectionParent = null;
              } else {
                _tmpCollectionParent = (int) (_stmt_1.getLong(_cursorIndexOfCollectionParent));
              }
              _item.collectionParent=_tmpCollectionParent;
              final Integer _tmpCollectionMap;
              if (_stmt_1.isNull(_cursorIndexOfCollectionMap)) {
                _tmpCollectionMap = null;
              } else {
                _tmpCollectionMap = (int) (_stmt_1.getLong(_cursorIndexOfCollectionMap));
              }
              _item.collectionMap=_tmpCollectionMap;
              final boolean _tmpIsMappedTo;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt_1.getLong(_cursorIndexOfIsMappedTo));
              // Flags are stored as integers: any nonzero value reads as true and 0 as false.
              _tmpIsMappedTo = _tmp_1 != 0;
              _item.isMappedTo=_tmpIsMappedTo;
              final boolean _tmpIsUserCreated;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt_1.getLong(_cursorIndexOfIsUserCreated));
              _tmpIsUserCreated = _tmp_2 != 0;
              _item.isUserCreated=_tmpIsUserCreated;
              final boolean _tmpIsPinned;
              final int _tmp_3;
              _tmp_3 = (int) (_stmt_1.getLong(_cursorIndexOfIsPinned));
              _tmpIsPinned = _tmp_3 != 0;
              _item.isPinned=_tmpIsPinned;
              final ColorGradient _tmpColorGradient;
              final String _tmp_4;
              if (_stmt_1.isNull(_cursorIndexOfColorGradient)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _stmt_1.getText(_cursorIndexOfColorGradient);
              }
              // The column holds the JSON text form written by CollectionDao_Impl's insert
              // adapter, or NULL, and the converter turns it back into a ColorGradient.
              _tmpColorGradient = ColorGradientConverter.jsonStringToColorGradient(_tmp_4);
              _item.colorGradient=_tmpColorGradient;
              _entity = _item;
            }
            final Long _tmpKey_1;
            if (_stmt_1.isNull(_cursorIndexOfId)) {
              _tmpKey_1 = null;
            } else {
              _tmpKey_1 = _stmt_1.getLong(_cursorIndexOfId);
            }
            final ArrayList<CollectionEntity> _collectionArrayList_1;
            // A row with a NULL id gets a fresh empty list; any other id was put in the map during
            // the first pass, so get finds its list.
            if (_tmpKey_1 != null) {
              _collectionArrayList_1 = _collectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity.get(_tmpKey_1);
            } else {
              _collectionArrayList_1 = new ArrayList<CollectionEntity>();
            }
            final ParentCollectionWithChildCollections _item_1 = new ParentCollectionWithChildCollections();
            _item_1.parentCollection=_entity;
            _item_1.childCollections=_collectionArrayList_1;
            // Sorts in place with CollectionTitleComparator; the list is the same object held in
            // the map, so the map sees the sorted order too.
            Collections.sort(_item_1.childCollections, new CollectionTitleComparator());
            _result_1.add(_item_1);
          }
          return _result_1;
        } finally {
          _stmt_1.close();
        }
    }
  }
}
