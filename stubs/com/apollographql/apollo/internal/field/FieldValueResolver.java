// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): reads a field's value from a record of the response (a map by response name).
package com.apollographql.apollo.internal.field;

import com.apollographql.apollo.api.ResponseField;

import java.util.Map;

public class FieldValueResolver {
    public Object valueFor(ResponseField field, Object record) {
        return ((Map) record).get(field.responseName);
    }
}
