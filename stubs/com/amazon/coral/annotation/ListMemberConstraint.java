/*
 * Stand-in for the service framework's model annotation ListMemberConstraint: the constraints on the members of a list.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ListMemberConstraint {
    NestedConstraints[] value();
}
