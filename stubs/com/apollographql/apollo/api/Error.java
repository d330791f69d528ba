// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): an error that the service reported.
package com.apollographql.apollo.api;

public final class Error {
    public final String message;

    public Error(String message) {
        this.message = message;
    }
}
