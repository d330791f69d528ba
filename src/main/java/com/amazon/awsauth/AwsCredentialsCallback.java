/*
 * Declares an interface with no members for AWS credentials callbacks.
 */
package com.amazon.awsauth;

public interface AwsCredentialsCallback
{
}
