// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): a response with an HTTP status other than success.
package com.apollographql.apollo.exception;

public class ApolloHttpException extends ApolloException {
    public final int code;

    public ApolloHttpException(int code, String message) {
        super("HTTP " + code + " " + message, null);
        this.code = code;
    }
}
