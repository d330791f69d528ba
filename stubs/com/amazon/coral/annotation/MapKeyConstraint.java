/*
 * Stand-in for the service framework's model annotation MapKeyConstraint: the constraints on the keys of a map.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MapKeyConstraint {
    NestedConstraints[] value();
}
