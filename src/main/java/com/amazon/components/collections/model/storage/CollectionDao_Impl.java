/*
 * Gives the collection table its insert binding, a batched loader for child rows and one blocking
 * lookup. The insert adapter turns a CollectionEntity into the nine parameters of an INSERT,
 * storing flags as 1 or 0 and the gradient as JSON. The child loader takes a map from parent id to
 * list, queries every row whose collection_parent is among the keys, and appends each row to its
 * parent's list. CategoryRootFunction and ChildFetchFunction call the loader on their own
 * connection. getChildCollectionFromParentIdAndCategory runs a lookup through
 * DBUtil.performBlocking and unboxes the id it gets back.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientData;
import com.amazon.components.collections.model.typeconverters.ColorGradientConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectionDao_Impl {
  // Database handle that the blocking lookup runs against.
  public final CollectionsDatabase __db;

  // One shared adapter with no per-call state; ChildFetchFunction calls its insertAndReturnId.
  public final EntityInsertAdapter<CollectionEntity> __insertAdapterOfCollectionEntity = new EntityInsertAdapter<CollectionEntity>() {
    @Override
    public final String createQuery() {
      // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 inserts NULL for
      // it while any other id is stored as given; OR ABORT stops the statement on a constraint
      // failure.
      return "INSERT OR ABORT INTO `collection` (`id`,`category`,`title`,`collection_parent`,`collection_map`,`is_mapped_to`,`is_user_created`,`is_pinned`,`color_gradient`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final SQLiteStatement statement, final CollectionEntity entity) {
      // Placeholders 1 to 9 follow the column order in createQuery, so a new column has to be
      // added in both places.
      statement.bindLong(1, entity.id);
      if (entity.category == null) {
        statement.bindNull(2);
      } else {
        statement.bindText(2, entity.category);
      }
      if (entity.title == null) {
        statement.bindNull(3);
      } else {
        statement.bindText(3, entity.title);
      }
      if (entity.collectionParent == null) {
        statement.bindNull(4);
      } else {
        statement.bindLong(4, entity.collectionParent);
      }
      if (entity.collectionMap == null) {
        statement.bindNull(5);
      } else {
        statement.bindLong(5, entity.collectionMap);
      }
      // Flags are stored as 1 or 0, the encoding the readers decode with != 0.
      final int _tmp = entity.isMappedTo ? 1 : 0;
      statement.bindLong(6, _tmp);
      final int _tmp_1 = entity.isUserCreated ? 1 : 0;
      statement.bindLong(7, _tmp_1);
      final int _tmp_2 = entity.isPinned ? 1 : 0;
      statement.bindLong(8, _tmp_2);
      // The gradient is stored as a JSON object holding both hues.
      String _tmp_3 = null;
      final ColorGradient colorGradient = entity.colorGradient;
      if (colorGradient != null) {
        final ColorGradientData colorGradientData = colorGradient.mColorGradientData;
        // E.g. hues 120 and 200 give text such as {"primaryHue":120,"secondaryHue":200}.
        try {
          _tmp_3 = new JSONObject().put("primaryHue", colorGradientData.mPrimaryHue)
              .put("secondaryHue", colorGradientData.mSecondaryHue).toString();
        } catch (JSONException e) {
          // On a JSON failure the error is logged and _tmp_3 stays null, so the row is written
          // with a NULL gradient and the insert goes on.
          Log.e("cr_ColorGradient", "Failed to serialize color gradient data.", e);
        }
      }
      if (_tmp_3 == null) {
        statement.bindNull(9);
      } else {
        statement.bindText(9, _tmp_3);
      }
    }
  };

  public CollectionDao_Impl(@NonNull final CollectionsDatabase __db) {
    this.__db = __db;
  }

  /** Adds to each list in the map the collections whose parent id is that list's key. */
  public final void __fetchRelationshipcollectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity(
      @NonNull final SQLiteConnection _connection,
      @NonNull final HashMap<Long, ArrayList<CollectionEntity>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty map would give no placeholders and has nothing to fill, so the method returns
    // before building SQL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 keys the map goes to RelationUtil.recursiveFetchHashMap, which calls back into
    // this method with smaller maps, keeping each IN list to at most 999 bound parameters.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchHashMap(_map, true, (map) -> {
        __fetchRelationshipcollectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`category`,`title`,`collection_parent`,`collection_map`,`is_mapped_to`,`is_user_created`,`is_pinned`,`color_gradient` FROM `collection` WHERE `collection_parent` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key with commas between them, e.g. three keys give IN (?,?,?).
    for (int i = 0; i < _inputSize; i++) {
      _stringBuilder.append("?");
      if (i < _inputSize - 1) {
        _stringBuilder.append(",");
      }
    }
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    // Keys are bound in keySet order; the IN test does not depend on order, so any order works.
    for (final Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    try {
      // The key column is found by name; -1 means it is absent, and the method returns with the
      // lists untouched while finally still closes the statement.
      final int _itemKeyIndex = SQLiteStatementUtil.columnIndexOf(_stmt, "collection_parent");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions match the explicit column list in the SELECT above, so reordering that
      // list means changing these too.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfCategory = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfCollectionParent = 3;
      final int _cursorIndexOfCollectionMap = 4;
      final int _cursorIndexOfIsMappedTo = 5;
      final int _cursorIndexOfIsUserCreated = 6;
      final int _cursorIndexOfIsPinned = 7;
      final int _cursorIndexOfColorGradient = 8;
      while (_stmt.step()) {
        final Long _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Rows whose parent id has no list in the map are skipped, and each match is appended,
          // so a second call with the same lists adds the children again.
          final ArrayList<CollectionEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final CollectionEntity _item_1;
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
            _item_1 = new CollectionEntity(_tmpCategory,_tmpTitle);
            final int _tmpId;
            _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
            _item_1.id=_tmpId;
            final Integer _tmpCollectionParent;
            if (_stmt.isNull(_cursorIndexOfCollectionParent)) {
              _tmpCollectionParent = null;
            } else {
              _tmpCollectionParent = (int) (_stmt.getLong(_cursorIndexOfCollectionParent));
            }
            _item_1.collectionParent=_tmpCollectionParent;
            final Integer _tmpCollectionMap;
            if (_stmt.isNull(_cursorIndexOfCollectionMap)) {
              _tmpCollectionMap = null;
            } else {
              _tmpCollectionMap = (int) (_stmt.getLong(_cursorIndexOfCollectionMap));
            }
            _item_1.collectionMap=_tmpCollectionMap;
            final boolean _tmpIsMappedTo;
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsMappedTo));
            _tmpIsMappedTo = _tmp != 0;
            _item_1.isMappedTo=_tmpIsMappedTo;
            final boolean _tmpIsUserCreated;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsUserCreated));
            _tmpIsUserCreated = _tmp_1 != 0;
            _item_1.isUserCreated=_tmpIsUserCreated;
            final boolean _tmpIsPinned;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsPinned));
            _tmpIsPinned = _tmp_2 != 0;
            _item_1.isPinned=_tmpIsPinned;
            final ColorGradient _tmpColorGradient;
            final String _tmp_3;
            if (_stmt.isNull(_cursorIndexOfColorGradient)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _stmt.getText(_cursorIndexOfColorGradient);
            }
            _tmpColorGradient = ColorGradientConverter.jsonStringToColorGradient(_tmp_3);
            _item_1.colorGradient=_tmpColorGradient;
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }

  public final long getChildCollectionFromParentIdAndCategory(final int parentId, final String category) {
    // The (int, String) constructor sets classId 1, so this runs the child-id lookup read-only and
    // outside a transaction; the boxed result is unboxed, and 0 means no child matched.
    return (Long) DBUtil.performBlocking(__db, true, false, new CollectionTitleAndChildIdFunction(parentId, category));
  }
}
