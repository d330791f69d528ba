/*
 * Carries the single input argument of the query and exposes it to Apollo through valueMap under
 * the key "input".
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.amazon.cloud9.bifrost.bookmarks.graphql.type.FetchBookmarksRequest;
import com.apollographql.apollo.api.Operation$Variables;

import java.util.LinkedHashMap;

public final class FetchBookmarksQuery$Variables extends Operation$Variables
{

  public final transient LinkedHashMap valueMap = new LinkedHashMap<>();
  public final FetchBookmarksRequest input;

  public FetchBookmarksQuery$Variables(FetchBookmarksRequest input)
  {
    this.input = input;
    // The entry is added even when input is null, and valueMap() returns this same mutable map.
    valueMap.put("input", input);
  }

  @Override
  public LinkedHashMap valueMap()
  {
    return valueMap;
  }
}
