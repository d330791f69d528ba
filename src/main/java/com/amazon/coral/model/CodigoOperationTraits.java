package com.amazon.coral.model;

/**
 * Traits carrying metadata specifically about a model operation and the way it is exposed in the
 * codigo system.
 */
public interface CodigoOperationTraits extends Traits {

    /**
     * An operation message exchange pattern.
     */
    public enum OperationMEP {

        /**
         * Models a one way message operation.
         */
        ONE_WAY,

        /**
         * Models a request-response message operation.
         */
        REQUEST_RESPONSE

    }

    /**
     * @return The name of the part which represents the output.
     */
    String getOutputPartName();

    /**
     * @return The message-exchange pattern of this operation.
     */
    OperationMEP getMEP();
}
