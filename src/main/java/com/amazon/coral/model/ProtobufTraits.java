package com.amazon.coral.model;

/**
 * This trait indicating that a particular model is represented as a particular
 * Protocol Buffer record type.
 */
public interface ProtobufTraits extends Traits {
    /**
     * When absent, ProtobufTraitsDefaulter derives it from the model's id.
     */
    String getSchema();
}
