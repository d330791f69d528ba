package com.amazon.coral.model;

/**
 * <p>
 * Used to annotate shared Structure and member models with indexing information for binary
 * protocols (like Avro and Protobufs). Since some types (but not all) will support inheritance of
 * traits from parented abstract Structures, this information must be provided on a per type basis
 * when the type derives from an abstract type.
 * </p>
 * 
 */
public interface AvroIndexTraits extends Traits {

    /**
     * @return The index mapping this property to a terse wire format. Depending on the binary
     *         protocol, this can have different requirements, but for Avro, this takes the place of
     *         the property name and must be unique in a given Structure and its super structures.
     */
    int getIndex();

}
