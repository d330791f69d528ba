/*
 * Builds one GalleryItem per top-level collection from a single SQLite query on the given
 * connection. Top-level rows are joined to their child collections and then to those children's
 * pages. The result is grouped back to one row per parent, and each row is copied field by field
 * into a GalleryItem in title order. The prepared statement is closed in every case, including
 * when reading a row throws.
 */
package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.model.typeconverters.ColorGradientConverter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class CollectionCompoundDao_Impl$GalleryItemsFunction
     implements Function1 {
  @Override
  public final Object invoke(final Object _connection) {
    final SQLiteConnection __connection = (SQLiteConnection) _connection;
    // Both joins are LEFT joins, so a parent with no children or pages still yields a row, with
    // counts of zero. Only pages of child collections that are not ready to delete are counted;
    // pages filed directly under a parent are not. DISTINCT is needed because the page join
    // repeats a child once per page. For example, a parent with user-created child A holding 3
    // pages and non-user child B holding none gives four joined rows, mWebSitesCount 3 and
    // mUserCreatedChildren 1.
    final String _sql = "SELECT child_to_parent_id.category as mCategory, child_to_parent_id.title as mCategoryTitle, child_to_parent_id.parentId as mCollectionId, child_to_parent_id.isUserCreated as mIsUserCreated, COUNT(collection_page.id) as mWebSitesCount, child_to_parent_id.colorGradient as mColorGradient, COUNT(DISTINCT CASE WHEN child_to_parent_id.childIsUserCreated = 1 THEN child_to_parent_id.childId ELSE NULL END) as mUserCreatedChildren FROM (SELECT parents.category as category, parents.title as title, parents.id as parentId, parents.is_user_created as isUserCreated, parents.color_gradient as colorGradient, children.id as childId, children.is_user_created as childIsUserCreated FROM (SELECT * FROM collection WHERE collection_parent IS NULL) AS parents LEFT JOIN (SELECT * FROM collection WHERE collection_parent IS NOT NULL) AS children ON parents.id = children.collection_parent ORDER BY parents.id) AS child_to_parent_id LEFT JOIN collection_page ON (child_to_parent_id.childID = collection_page.collection_parent AND collection_page.is_ready_to_delete = 0) GROUP BY mCollectionId, mCategoryTitle, mIsUserCreated ORDER BY mCategoryTitle";
    final SQLiteStatement _stmt = __connection.prepare(_sql);
    try {
      // These indexes follow the order of the SELECT list and must be changed along with it.
      final int _columnIndexOfMCategory = 0;
      final int _columnIndexOfMCategoryTitle = 1;
      final int _columnIndexOfMCollectionId = 2;
      final int _columnIndexOfMIsUserCreated = 3;
      final int _columnIndexOfMWebSitesCount = 4;
      final int _columnIndexOfMColorGradient = 5;
      final int _columnIndexOfMUserCreatedChildren = 6;
      final ArrayList<GalleryItem> _result = new ArrayList<GalleryItem>();
      while (_stmt.step()) {
        final GalleryItem _item;
        final String _tmpMCategory;
        if (_stmt.isNull(_columnIndexOfMCategory)) {
          _tmpMCategory = null;
        } else {
          _tmpMCategory = _stmt.getText(_columnIndexOfMCategory);
        }
        final String _tmpMCategoryTitle;
        if (_stmt.isNull(_columnIndexOfMCategoryTitle)) {
          _tmpMCategoryTitle = null;
        } else {
          _tmpMCategoryTitle = _stmt.getText(_columnIndexOfMCategoryTitle);
        }
        final int _tmpMCollectionId;
        _tmpMCollectionId = (int) (_stmt.getLong(_columnIndexOfMCollectionId));
        final boolean _tmpMIsUserCreated;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfMIsUserCreated));
        // Any non-zero stored value reads as true.
        _tmpMIsUserCreated = _tmp != 0;
        final int _tmpMWebSitesCount;
        _tmpMWebSitesCount = (int) (_stmt.getLong(_columnIndexOfMWebSitesCount));
        final ColorGradient _tmpMColorGradient;
        final String _tmp_1;
        if (_stmt.isNull(_columnIndexOfMColorGradient)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfMColorGradient);
        }
        // A null column is passed to the converter as null rather than being skipped.
        _tmpMColorGradient = ColorGradientConverter.jsonStringToColorGradient(_tmp_1);
        final int _tmpMUserCreatedChildren;
        _tmpMUserCreatedChildren = (int) (_stmt.getLong(_columnIndexOfMUserCreatedChildren));
        _item = new GalleryItem(_tmpMCategory,_tmpMCategoryTitle,_tmpMCollectionId,_tmpMIsUserCreated,_tmpMWebSitesCount,_tmpMColorGradient,_tmpMUserCreatedChildren);
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }
}
