// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): what one call is made of, copied from the client's defaults.
package com.apollographql.apollo.internal;

import com.apollographql.apollo.api.internal.Optional;

import java.util.List;
import java.util.concurrent.Executor;

public final class RealAppSyncCall$Builder {
    public Object operation;
    public String serverUrl;
    public HttpCallFactory httpCallFactory;
    public Executor dispatcher;
    public Object httpCachePolicy;
    public Object responseFieldMapperFactory;
    public Object scalarTypeAdapters;
    public Object mApolloStore;
    public Object responseFetcher;
    public Object cacheHeaders;
    public Object logger;
    public List applicationInterceptors;
    public Object tracker;
    public Object subscriptionManager;
    public List refetchQueryNames;
    public List refetchQueries;
    public Optional optimisticUpdates;
}
