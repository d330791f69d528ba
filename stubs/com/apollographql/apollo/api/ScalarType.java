// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): a custom scalar type of the service's schema.
package com.apollographql.apollo.api;

public interface ScalarType {
    String typeName();

    Class javaType();
}
