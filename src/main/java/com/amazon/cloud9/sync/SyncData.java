/*
 * Holds an immutable key and serialized-value pair with value equality. Jackson builds it through
 * the annotated constructor from the JSON fields "key" and "serializedValue". Either field may be
 * null, and equals and hashCode both use null-tolerant Guava helpers, so two instances holding the
 * same nulls are equal.
 */
package com.amazon.cloud9.sync;

import com.google.common.base.Objects;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Encapsulates the String key-value pair that is stored into the Cognito Sync
 * (remotely) or SharedPreferences (locally).
 */
public class SyncData {

    private final String key;
    private final String serializedValue;

    @JsonCreator
    public SyncData(@JsonProperty("key") final String key,
            @JsonProperty("serializedValue") final String serializedValue) {
        this.key = key;
        this.serializedValue = serializedValue;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key, serializedValue);
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing exact classes instead of using instanceof keeps equality symmetric if a
        // subclass appears.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SyncData other = (SyncData) obj;
        return Objects.equal(key, other.key) &&
                Objects.equal(serializedValue, other.serializedValue);
    }

    public String getKey() {
        return key;
    }

    public String getSerializedValue() {
        return serializedValue;
    }

    /**
     * Pretty prints the object.
     * 
     * @return pretty printed value
     */
    @Override
    public String toString() {
        // A null value prints as the text null, so key k with no value prints as k:null.
        return key + ":" + serializedValue;
    }

}
