package com.amazon.coral.model;

/**
 * This trait indicating that a particular model is represented as a particular
 * Apache Thrift record type.
 */
public interface ThriftTraits extends Traits {
    /**
     * When absent, ThriftTraitsDefaulter derives it from the model's id.
     */
    String getSchema();
}
