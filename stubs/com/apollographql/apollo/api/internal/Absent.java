// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): the absent value.
package com.apollographql.apollo.api.internal;

public final class Absent extends Optional {
    public static final Absent INSTANCE = new Absent();

    private Absent() {
        super(null);
    }
}
