/*
 * Stand-in for the service framework's BsfErrorType: the kinds of a model error.
 */
package com.amazon.coral.annotation;

public enum BsfErrorType {
    BadArgs
}
