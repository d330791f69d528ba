// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): where an input object writes its fields.
package com.apollographql.apollo.api;

import java.io.IOException;

public interface InputFieldWriter {
    void writeString(String fieldName, String value) throws IOException;
}
