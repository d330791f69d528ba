/*
 * Wraps the query's single root field, fetchBookmarks, as the Apollo Operation$Data result. The
 * static block describes that field once for all instances, and FetchBookmarksQuery$Data$Mapper
 * reads it through $responseFields[0]. Equality, hashing and printing depend only on the wrapped
 * value, and the hash and string are cached after first use.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.apollographql.apollo.api.Operation$Data;
import com.apollographql.apollo.api.ResponseField;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FetchBookmarksQuery$Data
    implements Operation$Data
{

  public static final ResponseField $responseFields[];
  public volatile int $hashCode;
  public volatile boolean $hashCodeMemoized;
  public volatile String $toString;
  public final FetchBookmarksQuery$FetchBookmarks fetchBookmarks;

  static
  {
    ResponseField[] fields = new ResponseField[1];
    // The nested map {kind: Variable, variableName: input} binds the field's input argument to the
    // operation variable that FetchBookmarksQuery$Variables stores under "input".
    HashMap arguments = new HashMap<>(1);
    HashMap input = new HashMap<>(2);
    input.put("kind", "Variable");
    input.put("variableName", "input");
    arguments.put("input", Collections.unmodifiableMap(input));
    Map argumentMap = Collections.unmodifiableMap(arguments);
    fields[0] = new ResponseField(7, "fetchBookmarks", "fetchBookmarks", argumentMap, true);
    $responseFields = fields;
  }

  public FetchBookmarksQuery$Data(FetchBookmarksQuery$FetchBookmarks fetchbookmarks)
  {
    fetchBookmarks = fetchbookmarks;
  }

  @Override
  public final String toString()
  {
    if($toString == null)
    {
      $toString = "Data{fetchBookmarks=" + fetchBookmarks + "}";
    }
    return $toString;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if(obj == this)
        return true;
    if(!(obj instanceof FetchBookmarksQuery$Data))
        return false;
    FetchBookmarksQuery$Data data = (FetchBookmarksQuery$Data)obj;
    FetchBookmarksQuery$FetchBookmarks fetchbookmarks = fetchBookmarks;
    FetchBookmarksQuery$FetchBookmarks fetchbookmarks1 = data.fetchBookmarks;
    // Two Data objects with null fetchBookmarks are equal.
    return fetchbookmarks != null ? fetchbookmarks.equals(fetchbookmarks1) : fetchbookmarks1 == null;
  }

  @Override
  public final int hashCode()
  {
    if(!$hashCodeMemoized)
    {
      // A null fetchBookmarks gives 0xf4243 ^ 0, which is 1000003.
      int i = 0xf4243 ^ (fetchBookmarks != null ? fetchBookmarks.hashCode() : 0);
      $hashCode = i;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }
}
