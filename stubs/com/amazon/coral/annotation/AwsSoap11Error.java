/*
 * Stand-in for the service framework's model annotation AwsSoap11Error: the SOAP 1.1 code of a model error.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AwsSoap11Error {
    String code() default "";

    int httpCode() default 0;

    AwsErrorType type() default AwsErrorType.Sender;
}
