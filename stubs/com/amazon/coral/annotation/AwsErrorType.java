/*
 * Stand-in for the service framework's AwsErrorType: who caused a model error.
 */
package com.amazon.coral.annotation;

public enum AwsErrorType {
    Sender
}
