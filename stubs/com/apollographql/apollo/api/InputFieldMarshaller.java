// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): writes the fields of an input object.
package com.apollographql.apollo.api;

import java.io.IOException;

public interface InputFieldMarshaller {
    void marshal(InputFieldWriter writer) throws IOException;
}
