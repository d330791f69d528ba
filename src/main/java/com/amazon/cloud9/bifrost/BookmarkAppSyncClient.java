/*
 * Requests one page of the fetch-bookmarks GraphQL query through an AWS AppSync client, passing
 * the stored nextToken as the page cursor. The call is assembled from the underlying Apollo
 * client's default settings and enqueued asynchronously. CallbackWrapper handles the reply, writes
 * the next page's token back into nextToken, and calls fetchWithClient again while more pages
 * remain. nextToken is therefore mutable state shared between successive requests, and it must
 * hold the right cursor before each call.
 */
package com.amazon.cloud9.bifrost;

import com.amazon.cloud9.bifrost.bookmarks.FetchHandler$1;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery;
import com.amazon.cloud9.bifrost.bookmarks.graphql.type.FetchBookmarksRequest;
import com.amazon.cloud9.bifrost.utils.Check;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.internal.Absent;
import com.apollographql.apollo.internal.RealAppSyncCall;
import com.apollographql.apollo.internal.RealAppSyncCall$Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookmarkAppSyncClient {
    public final ClientFactory$ClientProvider appsyncClientProvider;

    /**
     * Null before the first page, then overwritten by each successful page; a null or empty value
     * after a page marks it as the last.
     */
    public String nextToken;

    public BookmarkAppSyncClient(ClientFactory$ClientProvider appsyncClientProvider) {
        this.appsyncClientProvider = appsyncClientProvider;
    }

    public final void fetchWithClient(AWSAppSyncClient appSyncClient, FetchHandler$1 cb) {
        Check.isNotNull(appSyncClient);
        // The token is read at build time, so a later change to nextToken does not affect a call
        // already built.
        FetchBookmarksQuery query = new FetchBookmarksQuery(
                new FetchBookmarksRequest(new Input(this.nextToken, true)));

        // Build the query call from the Apollo client's defaults
        ApolloClient apolloClient = appSyncClient.mApolloClient;
        RealAppSyncCall$Builder builder = new RealAppSyncCall$Builder();
        List emptyList = Collections.EMPTY_LIST;
        // Refetching and optimistic updates are turned off; everything else is copied from the
        // Apollo client's defaults.
        builder.refetchQueryNames = emptyList;
        builder.refetchQueries = emptyList;
        builder.optimisticUpdates = Absent.INSTANCE;
        builder.operation = query;
        builder.serverUrl = apolloClient.serverUrl;
        builder.httpCallFactory = apolloClient.httpCallFactory;
        builder.httpCachePolicy = apolloClient.defaultHttpCachePolicy;
        builder.responseFieldMapperFactory = apolloClient.responseFieldMapperFactory;
        builder.scalarTypeAdapters = apolloClient.scalarTypeAdapters;
        builder.mApolloStore = apolloClient.mApolloStore;
        builder.responseFetcher = apolloClient.defaultResponseFetcher;
        builder.cacheHeaders = apolloClient.defaultCacheHeaders;
        builder.dispatcher = apolloClient.dispatcher;
        builder.logger = apolloClient.logger;
        builder.applicationInterceptors = apolloClient.applicationInterceptors;
        builder.tracker = apolloClient.tracker;
        // Both refetch lists end up as new, empty ArrayList copies.
        builder.refetchQueries = emptyList != null ? new ArrayList<>(emptyList) : emptyList;
        builder.refetchQueryNames = emptyList != null ? new ArrayList<>(emptyList) : emptyList;
        builder.subscriptionManager = apolloClient.subscriptionManager;

        // enqueue returns at once, and the reply arrives later on a new CallbackWrapper bound to
        // this client and cb.
        new RealAppSyncCall(builder).enqueue(new BookmarkAppSyncClient$CallbackWrapper(this, cb));
    }
}
