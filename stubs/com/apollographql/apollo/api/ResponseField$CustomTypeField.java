// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): a field of a custom scalar type.
package com.apollographql.apollo.api;

public class ResponseField$CustomTypeField extends ResponseField {
    public final ScalarType scalarType;

    public ResponseField$CustomTypeField(String responseName, String fieldName, ScalarType scalarType) {
        super(TYPE_STRING, responseName, fieldName, null, true);
        this.scalarType = scalarType;
    }
}
