// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): sends a request body to a URL and gives back the response.
package com.apollographql.apollo.internal;

import java.io.IOException;

public interface HttpCallFactory {
    Result post(String url, byte[] body) throws IOException;

    /** A response's status and body. */
    final class Result {
        public final int code;
        public final byte[] body;

        public Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
