// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): one field that an operation selects.
package com.apollographql.apollo.api;

import java.util.Map;

public class ResponseField {
    public static final int TYPE_STRING = 0;

    public final int type;
    public final String responseName;
    public final String fieldName;
    public final Map arguments;
    public final boolean optional;

    public ResponseField(int type, String responseName, String fieldName, Map arguments, boolean optional) {
        this.type = type;
        this.responseName = responseName;
        this.fieldName = fieldName;
        this.arguments = arguments;
        this.optional = optional;
    }

    public static ResponseField forString(String responseName, String fieldName, boolean optional) {
        return new ResponseField(TYPE_STRING, responseName, fieldName, null, optional);
    }
}
