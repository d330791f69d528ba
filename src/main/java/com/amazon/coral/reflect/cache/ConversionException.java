/*
 * Unchecked exception for a failed key or value conversion.
 */
package com.amazon.coral.reflect.cache;

public class ConversionException extends RuntimeException {
  public ConversionException() {
    super();
  }

  public ConversionException(Throwable cause) {
    super(cause);
  }
}
