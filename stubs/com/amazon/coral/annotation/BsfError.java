/*
 * Stand-in for the service framework's model annotation BsfError: the error type of a model error.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BsfError {
    BsfErrorType value();
}
