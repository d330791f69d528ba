// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): the data that an operation returns.
package com.apollographql.apollo.api;

public interface Operation$Data {
}
