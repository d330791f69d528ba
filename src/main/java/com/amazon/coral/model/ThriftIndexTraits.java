package com.amazon.coral.model;

/**
 * This trait indicating an ordinal index for a member in the Thrift
 * representation of a {@link StructureModel}.
 */
public interface ThriftIndexTraits extends Traits {
    /**
     * ThriftTraitsIndex maps this value to the member's name, per structure.
     */
    int getIndex();
}
