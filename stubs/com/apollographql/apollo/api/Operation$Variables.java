// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): the variables of an operation, by name.
package com.apollographql.apollo.api;

import java.util.Map;

public abstract class Operation$Variables {
    public abstract Map valueMap();
}
