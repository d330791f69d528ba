/*
 * Defines an unchecked error that the Coral framework reports under the code NotModifiedException
 * for AWS Query, SOAP 1.1, SOAP 1.2 and BSF clients, always classed as a sender or bad-arguments
 * fault.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * AWS Query and SOAP 1.2 answer with HTTP 400, while SOAP 1.1 answers with 500.
 */
@AwsQueryError(
        code = "NotModifiedException",
        httpCode = 400,
        type = AwsQueryErrorType.Sender)
@AwsSoap11Error(
        code = "NotModifiedException",
        httpCode = 500,
        type = AwsErrorType.Sender)
@AwsSoap12Error(
        code = "NotModifiedException",
        httpCode = 400,
        type = AwsErrorType.Sender)
@BsfError(BsfErrorType.BadArgs)
@Shape
@Wrapper
@XmlName("NotModifiedException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class NotModifiedException extends RuntimeException {

    private static final long serialVersionUID = -1L;

    public NotModifiedException() {
    }

    public NotModifiedException(final Throwable t) {
        // The no-argument super constructor leaves the cause unset, so initCause succeeds here
        // once and getMessage stays null.
        initCause(t);
    }
}
