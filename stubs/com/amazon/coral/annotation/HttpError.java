/*
 * Stand-in for the service framework's model annotation HttpError: the HTTP status of a model error.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HttpError {
    int httpCode();
}
