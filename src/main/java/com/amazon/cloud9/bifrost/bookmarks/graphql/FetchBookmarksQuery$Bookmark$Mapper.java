/*
 * Turns Apollo response records for the fetchBookmarks query into
 * FetchBookmarksQuery$FetchBookmarks and FetchBookmarksQuery$Bookmark objects. mapFetchBookmarks
 * reads the page's __typename, walks the bookmarks list and reads nextToken. It hands each list
 * item to mapBookmark through a new RealResponseReader that shares the parent's variables,
 * resolver, scalar adapters and reader shadow. Both methods report each field to that shadow in a
 * fixed bracket order: willResolve, then the per-value callbacks, then didResolve. Those calls
 * must stay paired and nested.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField$CustomTypeField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.Optional;
import com.apollographql.apollo.internal.field.FieldValueResolver;
import com.apollographql.apollo.internal.response.RealResponseReader;
import com.apollographql.apollo.internal.response.ResponseReaderShadow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FetchBookmarksQuery$Bookmark$Mapper implements ResponseFieldMapper {

  // Selects which type this mapper produces: 0 maps a Bookmark, anything else a FetchBookmarks.
  public final int classId;

  /**
   * Fixes classId at 1, so map() always takes the default branch and returns a FetchBookmarks.
   */
  public FetchBookmarksQuery$Bookmark$Mapper() {
    classId = 1;
  }

  @Override
  public final Object map(RealResponseReader reader) {
    switch (classId) {
      case 0:
        return mapBookmark(reader);
      default:
        return mapFetchBookmarks(reader);
    }
  }

  /**
   * Reads the $responseFields of FetchBookmarks by index: 0 is __typename, 1 the bookmarks list, 2
   * nextToken.
   */
  public FetchBookmarksQuery$FetchBookmarks mapFetchBookmarks(RealResponseReader reader) {
    ResponseField[] fields = FetchBookmarksQuery$FetchBookmarks.$responseFields;
    String typename = reader.readString(fields[0]);
    ResponseField field = fields[1];
    ResponseReaderShadow readerShadow = reader.readerShadow;
    RealResponseReader.shouldSkip(field);
    // Throws ClassCastException unless the reader carries FetchBookmarksQuery$Variables.
    FetchBookmarksQuery$Variables operationVariables = (FetchBookmarksQuery$Variables) reader.operationVariables;
    readerShadow.willResolve(field, operationVariables);
    FieldValueResolver fieldValueResolver = reader.fieldValueResolver;
    List list = (List) fieldValueResolver.valueFor(field, reader.recordSet);
    RealResponseReader.checkValue(field, list);
    ArrayList bookmarks;
    // A null list yields a null bookmarks field, not an empty list.
    if (list == null) {
      readerShadow.didResolveNull();
      bookmarks = null;
    } else {
      bookmarks = new ArrayList<>();
      // Element callbacks fire for every index, nulls included, so a list [a, null, b] reports
      // indices 0, 1, 2 but yields two bookmarks.
      for (int i = 0; i < list.size(); i++) {
        readerShadow.willResolveElement(i);
        Object item = list.get(i);
        // null entries are skipped
        if (item != null) {
          readerShadow.willResolveObject(field, Optional.fromNullable(item));
          FetchBookmarksQuery$Bookmark bookmark = mapBookmark(new RealResponseReader(reader.operationVariables, item,
              fieldValueResolver, reader.scalarTypeAdapters, reader.readerShadow));
          readerShadow.didResolveObject(Optional.fromNullable(item));
          bookmarks.add(bookmark);
        }
        readerShadow.didResolveElement();
      }
      readerShadow.didResolveList(list);
    }
    readerShadow.didResolve(field, operationVariables);
    // Wrapped so callers of the result cannot add to or remove from the list.
    List bookmarkList = bookmarks != null ? Collections.unmodifiableList(bookmarks) : null;
    String nextToken = reader.readString(FetchBookmarksQuery$FetchBookmarks.$responseFields[2]);
    return new FetchBookmarksQuery$FetchBookmarks(typename, bookmarkList, nextToken);
  }

  /**
   * Reads the nine Bookmark fields in $responseFields order; the constructor then rejects a null
   * __typename, id or parentId through Utils.checkNotNull.
   */
  public static FetchBookmarksQuery$Bookmark mapBookmark(RealResponseReader reader) {
    ResponseField[] fields = FetchBookmarksQuery$Bookmark.$responseFields;
    String typename = reader.readString(fields[0]);
    String id = reader.readString(fields[1]);
    String parentId = reader.readString(fields[2]);
    String url = (String) reader.readCustomType((ResponseField$CustomTypeField) fields[3]);
    String description = reader.readString(fields[4]);
    String itemType = reader.readString(fields[5]);
    String metadata = (String) reader.readCustomType((ResponseField$CustomTypeField) fields[6]);
    ResponseField field = fields[7];
    ResponseReaderShadow readerShadow = reader.readerShadow;
    RealResponseReader.shouldSkip(field);
    FetchBookmarksQuery$Variables operationVariables = (FetchBookmarksQuery$Variables) reader.operationVariables;
    readerShadow.willResolve(field, operationVariables);
    // index is resolved by hand as a BigDecimal, with the same shadow bracketing used for the
    // bookmarks list.
    BigDecimal bigdecimal = (BigDecimal) reader.fieldValueResolver.valueFor(field, reader.recordSet);
    RealResponseReader.checkValue(field, bigdecimal);
    if (bigdecimal == null) {
      readerShadow.didResolveNull();
    } else {
      readerShadow.didResolveScalar(bigdecimal);
    }
    readerShadow.didResolve(field, operationVariables);
    // intValue drops any fraction, so 3.9 becomes 3, and keeps only the low 32 bits of values
    // outside the int range.
    Integer index = bigdecimal != null ? Integer.valueOf(bigdecimal.intValue()) : null;
    String createTime = reader.readString(fields[8]);
    return new FetchBookmarksQuery$Bookmark(typename, id, parentId, url, description, itemType, metadata, index,
        createTime);
  }
}
