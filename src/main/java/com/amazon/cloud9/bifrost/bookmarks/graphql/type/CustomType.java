/*
 * Maps the AWSURL and AWSJSON GraphQL custom scalars to String, so Apollo reads and writes both as
 * plain strings.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {

    AWSURL {
        @Override
        public String typeName() {
            return "AWSURL";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    },

    AWSJSON {
        @Override
        public String typeName() {
            return "AWSJSON";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    };

    CustomType() {}

    /**
     * Each constant returns the same text as its own constant name.
     */
    public abstract String typeName();

    public abstract Class javaType();
}
