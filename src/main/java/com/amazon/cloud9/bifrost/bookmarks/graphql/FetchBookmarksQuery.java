/*
 * Defines the fetchBookmarks GraphQL operation for Apollo: the query text, its variables and the
 * mapper for its response. The constructor wraps the request in FetchBookmarksQuery$Variables.
 * responseFieldMapper starts parsing at FetchBookmarksQuery$Data$Mapper, which descends to the
 * page and bookmark mappers.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.amazon.cloud9.bifrost.bookmarks.graphql.type.FetchBookmarksRequest;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.ResponseFieldMapper;

public final class FetchBookmarksQuery implements Operation {

  /**
   * Selects the fields that the mappers read, in the order of their $responseFields.
   */
  public static final String QUERY_DOCUMENT = "query FetchBookmarks($input: FetchBookmarksRequest) {"
      + " fetchBookmarks(input: $input) { __typename bookmarks { __typename id parentId url description"
      + " itemType metadata index createTime } nextToken } }";

  public static final FetchBookmarksQuery$1 OPERATION_NAME = new FetchBookmarksQuery$1();

  public final FetchBookmarksQuery$Variables variables;

  public FetchBookmarksQuery(FetchBookmarksRequest input) {
    variables = new FetchBookmarksQuery$Variables(input);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public FetchBookmarksQuery$Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper responseFieldMapper() {
    // Returns a new mapper on each call.
    return new FetchBookmarksQuery$Data$Mapper();
  }
}
