/*
 * Stand-in for the service framework's model annotation Wrapper: marks a model shape as a wrapper of its members.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Wrapper {
}
