// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): the data of a response and the errors that the service reported.
package com.apollographql.apollo.api;

import java.util.List;

public final class Response {
    public final Object data;
    public final List errors;

    public Response(Object data, List errors) {
        this.data = data;
        this.errors = errors;
    }
}
