/*
 * Maps the root of a fetchBookmarks response into FetchBookmarksQuery$Data. map() resolves the
 * single root field. When that field is present, map() passes a nested RealResponseReader over it
 * to mapFetchBookmarks, sharing the parent's variables, resolver, scalar adapters and shadow.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.Optional;
import com.apollographql.apollo.internal.field.FieldValueResolver;
import com.apollographql.apollo.internal.response.RealResponseReader;
import com.apollographql.apollo.internal.response.ResponseReaderShadow;

public final class FetchBookmarksQuery$Data$Mapper
    implements ResponseFieldMapper
{

  /**
   * Only its mapFetchBookmarks method is called here, so its classId does not affect this mapper.
   */
  public final FetchBookmarksQuery$Bookmark$Mapper fetchBookmarksFieldMapper = new FetchBookmarksQuery$Bookmark$Mapper();

  @Override
  public final Object map(RealResponseReader responsereader)
  {
    ResponseField responseField = FetchBookmarksQuery$Data.$responseFields[0];
    RealResponseReader.shouldSkip(responseField);
    ResponseReaderShadow readerShadow = responsereader.readerShadow;
    FetchBookmarksQuery$Variables operationVariables = (FetchBookmarksQuery$Variables) responsereader.operationVariables;
    readerShadow.willResolve(responseField, operationVariables);
    FieldValueResolver fieldValueResolver = responsereader.fieldValueResolver;
    Object obj = fieldValueResolver.valueFor(responseField, responsereader.recordSet);
    RealResponseReader.checkValue(responseField, obj);
    // willResolveObject and didResolveObject bracket both branches, so the shadow sees an object
    // event even when the value is null.
    readerShadow.willResolveObject(responseField, Optional.fromNullable(obj));
    FetchBookmarksQuery$FetchBookmarks fetchbookmarks;
    if(obj == null)
    {
      readerShadow.didResolveNull();
      fetchbookmarks = null;
    } else
    {
      fetchbookmarks = fetchBookmarksFieldMapper.mapFetchBookmarks(new RealResponseReader(responsereader.operationVariables, obj, fieldValueResolver, responsereader.scalarTypeAdapters, responsereader.readerShadow));
    }
    readerShadow.didResolveObject(Optional.fromNullable(obj));
    readerShadow.didResolve(responseField, operationVariables);
    // A missing root value still produces a Data, with fetchBookmarks null.
    return new FetchBookmarksQuery$Data(fetchbookmarks);
  }
}
