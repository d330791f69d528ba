package com.amazon.cloud9.proxy.endpoint;

/**
 * An exception related to getting an endpoint.
 */
public class EndpointException extends Exception {
  
  /**
   * The constructor.
   *
   * @param detailMessage The description of the exception.
   */
  public EndpointException(final String detailMessage) {
    // This is a checked exception, so callers must handle or declare endpoint failures. Use the
    // two-argument form to keep both a message and the cause.
    super(detailMessage);
  }
  
  /**
   * The constructor.
   *
   * @param throwable The underlying throwable.
   */
  public EndpointException(final Throwable throwable) {
    super(throwable);
  }
  
  /**
   * The constructor.
   *
   * @param detailMessage The description of the exception.
   * @param throwable     The underlying exception.
   */
  public EndpointException(final String detailMessage, final Throwable throwable) {
    super(detailMessage, throwable);
  }
  
}
