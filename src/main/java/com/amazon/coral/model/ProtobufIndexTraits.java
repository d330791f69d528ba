package com.amazon.coral.model;

/**
 * This trait indicating an ordinal index for a member in the Protocol Buffers
 * representation of a {@link StructureModel}.
 */
public interface ProtobufIndexTraits extends Traits {
    /**
     * ProtobufTraitsIndex maps this value to the member's name, per structure.
     */
    int getIndex();
}
