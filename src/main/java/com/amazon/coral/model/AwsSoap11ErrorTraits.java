package com.amazon.coral.model;

/**
 * Traits identifying a modelled structure as an AWS SOAP 1.1 protocol error response.
 */
public interface AwsSoap11ErrorTraits extends AwsErrorTraits {

}
