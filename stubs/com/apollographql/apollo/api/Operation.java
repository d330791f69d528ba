// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): an operation: its GraphQL document, variables and the mapper of its data.
package com.apollographql.apollo.api;

public interface Operation {
    String queryDocument();

    Operation$Variables variables();

    ResponseFieldMapper responseFieldMapper();
}
