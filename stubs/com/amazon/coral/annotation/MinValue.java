/*
 * Stand-in for the service framework's model annotation MinValue: the least value of a model member.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MinValue {
    String value();
}
