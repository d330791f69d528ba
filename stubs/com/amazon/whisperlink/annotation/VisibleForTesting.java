/*
 * Stand-in for the device connectivity SDK's marker annotation: a member is wider than its callers
 * need so that tests can reach it.
 */
package com.amazon.whisperlink.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
