// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): the client's defaults that each call copies. Calls go to serverUrl through
// httpCallFactory and run on dispatcher; the other defaults are kept as given.
package com.apollographql.apollo;

import com.apollographql.apollo.internal.HttpCallFactory;

import java.util.List;
import java.util.concurrent.Executor;

public final class ApolloClient {
    public final String serverUrl;
    public final HttpCallFactory httpCallFactory;
    public final Executor dispatcher;
    public Object defaultHttpCachePolicy;
    public Object responseFieldMapperFactory;
    public Object scalarTypeAdapters;
    public Object mApolloStore;
    public Object defaultResponseFetcher;
    public Object defaultCacheHeaders;
    public Object logger;
    public List applicationInterceptors;
    public Object tracker;
    public Object subscriptionManager;

    public ApolloClient(String serverUrl, HttpCallFactory httpCallFactory, Executor dispatcher) {
        this.serverUrl = serverUrl;
        this.httpCallFactory = httpCallFactory;
        this.dispatcher = dispatcher;
    }
}
