/*
 * Stand-in for the service framework's model annotation MaxValue: the greatest value of a model member.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MaxValue {
    String value();
}
