package com.amazon.coral.model;

/**
 * Traits identifying a modelled structure as an AWS Query protocol error response.
 */
public interface AwsQueryErrorTraits extends AwsErrorTraits {

}
