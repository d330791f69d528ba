package com.amazon.coral.model;

/**
 * Declares a structure as a "Platform Error" using the traits in the BSF metamodel.
 * 
 */
public interface BsfErrorTraits extends Traits {

    /**
     * The BSF errors supported by the Coral model.
     * 
     */
    public enum Error {

        /**
         * Indicates an exception was caused by bad input.
         */
        BadArgs,

        /**
         * Indicates an exception was caused by a dependency failure.
         */
        DependencyFailure,

        /**
         * Indicates an exception was caused by an error in the service itself.
         */
        ServiceFailure

    }

    /**
     * Retrieves the enumeration type for this exception in the BSF model.
     * 
     * @return
     *         The BSF error type for this exception.
     */
    Error getError();

}
