/*
 * Stand-in for the service framework's model annotation Shape: marks a class as a service model shape.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Shape {
}
