/*
 * Stand-in for the service framework's model annotation Required: marks a model member as required.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
}
