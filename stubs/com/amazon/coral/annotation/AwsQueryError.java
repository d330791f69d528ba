/*
 * Stand-in for the service framework's model annotation AwsQueryError: the query-protocol code of a model error.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AwsQueryError {
    String code() default "";

    int httpCode() default 0;

    AwsQueryErrorType type() default AwsQueryErrorType.Sender;
}
