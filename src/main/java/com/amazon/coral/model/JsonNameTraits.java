package com.amazon.coral.model;

/**
 * The JSON name of a structure member.
 */
public interface JsonNameTraits extends Traits
{

    /**
     * The name used for the member in JSON messages.
     */
    String getName();
}
