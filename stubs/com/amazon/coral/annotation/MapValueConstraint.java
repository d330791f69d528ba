/*
 * Stand-in for the service framework's model annotation MapValueConstraint: the constraints on the values of a map.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MapValueConstraint {
    NestedConstraints[] value();
}
