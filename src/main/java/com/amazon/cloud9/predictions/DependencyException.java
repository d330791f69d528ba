/*
 * Unchecked exception modelling a service dependency failure, carrying one error string. The
 * annotations describe how it maps to each wire protocol, with an HTTP code of 400 except for SOAP
 * 1.1, which uses 500. The JSON serializer and deserializer in this package read and write it as
 * an object with a single error field.
 */
package com.amazon.cloud9.predictions;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("DependencyException")
@Documentation("This exception is thrown on a database (or other dependency) error")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.predictions/")
@HttpError(httpCode=400)
@AwsQueryError(code="DependencyException", httpCode=400, type=AwsQueryErrorType.Sender)
@AwsSoap11Error(code="DependencyException", httpCode=500, type=AwsErrorType.Sender)
@AwsSoap12Error(code="DependencyException", httpCode=400, type=AwsErrorType.Sender)
@BsfError(BsfErrorType.BadArgs)
public class DependencyException extends RuntimeException {
    /**
     * Fixed serial version, so serialised forms stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = -1L;
    private String error;
    
    public DependencyException() {
    }

    /**
     * Initializes the cause of this throwable to the specified value.
     */
    public DependencyException(final Throwable cause) {
        // The superclass no-arg constructor runs, so the message stays null and the cause is
        // attached afterwards; initCause can only succeed once.
        initCause(cause);
    }
    
    public String getError() {
        return error;
    }

    /**
     * Plain mutable field, filled by the deserializer from the JSON error value.
     */
    public void setError(final String error) {
        this.error = error;
    }
}
