/*
 * Defines an unchecked exception that carries one error string and is annotated for the service
 * framework's error mappings. It is reported as a bad-arguments, sender-side fault with HTTP 400,
 * except in the SOAP 1.1 binding, which declares HTTP 500.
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

@BsfError(BsfErrorType.BadArgs)
@HttpError(httpCode=400)
@Shape
@XmlName("Cloud9EmptyTrendingPagesException")
@Wrapper
@AwsQueryError(code="Cloud9EmptyTrendingPagesException", httpCode=400, type=AwsQueryErrorType.Sender)
@AwsSoap12Error(code="Cloud9EmptyTrendingPagesException", httpCode=400, type=AwsErrorType.Sender)
@AwsSoap11Error(code="Cloud9EmptyTrendingPagesException", httpCode=500, type=AwsErrorType.Sender)
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class Cloud9EmptyTrendingPagesException
  extends RuntimeException
{
  private static final long serialVersionUID = -1L;
  /**
   * Optional error text; it stays null unless setError is called, for instance by the JSON
   * deserializer.
   */
  private String error;
  
  public Cloud9EmptyTrendingPagesException() {}
  
  /**
   * Chains the cause through initCause after the implicit no-argument super call, so getMessage
   * stays null instead of taking the cause's text.
   */
  public Cloud9EmptyTrendingPagesException(Throwable cause)
  {
    initCause(cause);
  }
  
  public String getError()
  {
    return error;
  }
  
  public void setError(String error)
  {
    this.error = error;
  }
}
