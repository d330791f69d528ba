/*
 * Stand-in for the service framework's AwsQueryErrorType: who caused a model error.
 */
package com.amazon.coral.annotation;

public enum AwsQueryErrorType {
    Sender
}
