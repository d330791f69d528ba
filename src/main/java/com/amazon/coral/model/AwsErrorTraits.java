package com.amazon.coral.model;

/**
 * Traits carrying common information for AWS Query and SOAP error responses.
 */
public interface AwsErrorTraits extends Traits {

    /**
     * @return The HTTP response code of the error.
     */
    int getHttpResponseCode();

    /**
     * @return true if the error code is a sender fault.
     */
    boolean isSenderFault();

    /**
     * @return The name of the error code.
     */
    String getCode();

}
