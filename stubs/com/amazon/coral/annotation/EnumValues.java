/*
 * Stand-in for the service framework's model annotation EnumValues: the values a model member may take.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EnumValues {
    String[] value();
}
