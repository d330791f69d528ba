// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): turns the data of a response into an operation's data object.
package com.apollographql.apollo.api;

import com.apollographql.apollo.internal.response.RealResponseReader;

public interface ResponseFieldMapper {
    Object map(RealResponseReader reader);
}
