package com.amazon.coral.model;

/**
 * Traits that identify the name of a request or response message for Avro services.
 */
public interface AvroMessageTraits extends Traits {

    /**
     * @return The name of the request or response as specified in the Avro IDL.
     */
    String getName();

}
