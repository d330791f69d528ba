/*
 * GraphQL input object for a bookmark fetch, holding only an optional nextToken that its
 * marshaller writes into the request input.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

public final class FetchBookmarksRequest implements InputType {

    public final Input nextToken;

    public FetchBookmarksRequest(Input nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * Writes nextToken only when it is defined, a null token included.
     */
    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
                // The nextToken Input itself must be non-null, because defined is read without a
                // check, and a defined value must be a String or the cast throws.
                if (nextToken.defined) {
                    writer.writeString("nextToken", (String) nextToken.value);
                }
            }
        };
    }
}
