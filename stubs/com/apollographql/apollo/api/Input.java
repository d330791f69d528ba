// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): an input value that may be left undefined.
package com.apollographql.apollo.api;

public final class Input {
    public final Object value;
    public final boolean defined;

    public Input(Object value, boolean defined) {
        this.value = value;
        this.defined = defined;
    }
}
