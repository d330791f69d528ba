// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): reads the fields of one record of a response. A required field that is missing
// fails the reading.
package com.apollographql.apollo.internal.response;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField$CustomTypeField;
import com.apollographql.apollo.internal.field.FieldValueResolver;

public class RealResponseReader {
    public final Object operationVariables;
    public final Object recordSet;
    public final FieldValueResolver fieldValueResolver;
    public final Object scalarTypeAdapters;
    public final ResponseReaderShadow readerShadow;

    public RealResponseReader(Object operationVariables, Object recordSet, FieldValueResolver fieldValueResolver,
            Object scalarTypeAdapters, ResponseReaderShadow readerShadow) {
        this.operationVariables = operationVariables;
        this.recordSet = recordSet;
        this.fieldValueResolver = fieldValueResolver;
        this.scalarTypeAdapters = scalarTypeAdapters;
        this.readerShadow = readerShadow;
    }

    public static boolean shouldSkip(ResponseField field) {
        return false;
    }

    public static void checkValue(ResponseField field, Object value) {
        if (value == null && !field.optional) {
            throw new NullPointerException("corrupted response reader, expected non null value for " + field.fieldName);
        }
    }

    public String readString(ResponseField field) {
        final Object value = fieldValueResolver.valueFor(field, recordSet);
        checkValue(field, value);
        return value == null ? null : value.toString();
    }

    public Object readCustomType(ResponseField$CustomTypeField field) {
        return readString(field);
    }
}
