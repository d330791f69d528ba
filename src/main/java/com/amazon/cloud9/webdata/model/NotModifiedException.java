/*
 * Unchecked exception that signals the requested data has not changed; it holds no fields of its
 * own. Its annotations give it the code NotModifiedException with HTTP code 304 under HttpError.
 * The query and SOAP error annotations carry codes 400 or 500.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * NotModifiedException.
 */
@AwsQueryError(code = "NotModifiedException", type = AwsQueryErrorType.Sender, httpCode = 400)
@AwsSoap11Error(code = "NotModifiedException", type = AwsErrorType.Sender, httpCode = 500)
@AwsSoap12Error(code = "NotModifiedException", type = AwsErrorType.Sender, httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode = 304)
@Shape
@Wrapper
@XmlName("NotModifiedException")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class NotModifiedException extends RuntimeException {

  /**
   * A fixed value used by Java serialization's class compatibility check.
   */
  private static final long serialVersionUID = -1;

  /**
   * Constructor.
   */
  public NotModifiedException() {
    super();
  }

  /**
   * Constructor for exceptions with a cause.
   */
  public NotModifiedException(final Throwable cause) {
    // Chaining with initCause leaves the message null, whereas super(cause) would set the message
    // to cause.toString().
    super();
    // The no-argument superclass constructor leaves the cause unset, so this first initCause
    // succeeds; a second call on the same exception throws IllegalStateException.
    this.initCause(cause);
  }
}
