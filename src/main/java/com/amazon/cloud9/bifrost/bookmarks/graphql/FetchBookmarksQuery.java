package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.amazon.cloud9.bifrost.bookmarks.graphql.type.FetchBookmarksRequest;

public final class FetchBookmarksQuery {

  public static final FetchBookmarksQuery$1 OPERATION_NAME = new FetchBookmarksQuery$1();

  public final FetchBookmarksQuery$Variables variables;

  /**
   * Variables keep the request by reference under the key "input", and a null request is not
   * rejected.
   */
  public FetchBookmarksQuery(FetchBookmarksRequest input) {
    variables = new FetchBookmarksQuery$Variables(input);
  }
}
