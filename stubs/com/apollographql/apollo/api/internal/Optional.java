// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): a value that may be absent.
package com.apollographql.apollo.api.internal;

public class Optional {
    private final Object mValue;

    Optional(Object value) {
        mValue = value;
    }

    public static Optional fromNullable(Object value) {
        return value == null ? Absent.INSTANCE : new Optional(value);
    }

    public boolean isPresent() {
        return mValue != null;
    }

    public Object get() {
        return mValue;
    }
}
