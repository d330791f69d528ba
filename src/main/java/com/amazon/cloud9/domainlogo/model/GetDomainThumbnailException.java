/*
 * Unchecked error for a failed domain thumbnail lookup; its annotations map it to a sender or
 * bad-arguments fault per protocol, with HTTP 400 for query and SOAP 1.2, 500 for SOAP 1.1 and 404
 * for plain HTTP.
 */
package com.amazon.cloud9.domainlogo.model;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * GetDomainThumbnailException
 */
@AwsQueryError(code = "GetDomainThumbnailException", type = AwsQueryErrorType.Sender, httpCode = 400)@AwsSoap11Error(code = "GetDomainThumbnailException", type = AwsErrorType.Sender, httpCode = 500)@AwsSoap12Error(code = "GetDomainThumbnailException", type = AwsErrorType.Sender, httpCode = 400)@BsfError(BsfErrorType.BadArgs)@HttpError(httpCode = 404)@com.amazon.coral.annotation.Wrapper @Shape @XmlName(value = "GetDomainThumbnailException") @XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.domainlogo.model/")
public class GetDomainThumbnailException extends java.lang.RuntimeException {

    private static final long serialVersionUID = -1L;

    public GetDomainThumbnailException() {
        super();
    }

    public GetDomainThumbnailException(Throwable cause) {
        // The no-argument super constructor runs implicitly, so unlike RuntimeException(Throwable)
        // the message stays null instead of taking the cause's text; initCause succeeds because no
        // cause was set yet.
        this.initCause(cause);
    }

    public GetDomainThumbnailException(String message) {
        super(message);
    }

    public GetDomainThumbnailException(String message, Throwable cause) {
        // The cause is attached after construction with initCause, which Throwable allows only
        // once.
        super(message);
        this.initCause(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
