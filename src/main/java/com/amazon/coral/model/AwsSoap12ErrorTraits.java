package com.amazon.coral.model;

/**
 * Traits identifying a modelled structure as an AWS SOAP 1.2 protocol error response.
 */
public interface AwsSoap12ErrorTraits extends AwsErrorTraits {

}
