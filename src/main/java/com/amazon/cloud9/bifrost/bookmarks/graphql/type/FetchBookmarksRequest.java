package com.amazon.cloud9.bifrost.bookmarks.graphql.type;

import com.apollographql.apollo.api.Input;

public final class FetchBookmarksRequest {

    /**
     * Wrapped in Apollo's Input so the token can be left undefined.
     */
    public final Input nextToken;

    public FetchBookmarksRequest(Input nextToken) {
        this.nextToken = nextToken;
    }
}
