// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): a call that failed before a response was read.
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {
    public ApolloException(String message, Throwable cause) {
        super(message, cause);
    }
}
