package com.amazon.coral.model;

/**
 * Constants used with Streaming members.
 */
public class StreamConstants {
  /**
   * Held as a string, so this package needs no compile-time link to that class.
   */
  public static final String STREAM_CONTEXT_CLASSNAME = "com.amazon.coral.value.StreamContext";
}
