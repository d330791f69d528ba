// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): receives the outcome of a call.
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;

public abstract class GraphQLCall$Callback {
    public abstract void onResponse(Response response);

    public abstract void onFailure(ApolloException e);

    public void onHttpError(ApolloHttpException e) {
        onFailure(e);
    }
}
