// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): an input object of the schema, which writes its own fields.
package com.apollographql.apollo.api;

public interface InputType {
    InputFieldMarshaller marshaller();
}
