package com.amazon.coral.model;

/**
 * Traits identifying a modeled structure which should not be considered when generating the AWS
 * XSDs. This trait should be avoided if possible and is typically only necessary for synthetic
 * <code>OperationInput</code> or <code>OperationResponse</code> shapes in the Coral model that
 * should be hidden.
 */
public interface AwsXsdHiddenTraits extends Traits {

}
