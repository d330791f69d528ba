/*
 * An unchecked exception with no message or fields, identified only by its type.
 */
package com.amazon.cloud9.event;

public class StopEventException extends RuntimeException {
  private static final long serialVersionUID = 1L;
}
