/*
 * Stand-in for the service framework's model annotation Documentation: the documentation of a model shape.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Documentation {
    String value();
}
