package com.amazon.coral.model;

/**
 * Traits for interface documentation.
 * 
 */
public interface DocumentationTraits extends Traits {
    
    /**
     * Returned as a CharSequence, so callers needing a String call toString().
     */
    CharSequence getDocumentation();
    
}
