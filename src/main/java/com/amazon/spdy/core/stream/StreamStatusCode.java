package com.amazon.spdy.core.stream;

/**
 * The status code field in the RST_STREAM frame indicates why a stream ended.
 * <p>
 * Numbering starts at 1; a RST_STREAM status field set to 0 would normally be an
 * error.
 */
public enum StreamStatusCode {
  /**
   * Indicates an error in protocol.
   * <p>
   * This is a generic error, and should only be used if a more specific
   * error is not available.
   */
  PROTOCOL_ERROR(1),

  /**
   * Indicates that a frame was received for an inactive stream.
   */
  INVALID_STREAM(2),

  /**
   * Indicates that a stream was refused before it was started.
   */
  REFUSED_STREAM(3),

  /**
   * Indicates that the server doesn't support the SPDY version requested
   * by the client.
   */
  UNSUPPORTED_VERSION(4),

  /**
   * Indicates that the stream was canceled because it's
   * no longer needed.
   */
  CANCEL(5),

  /**
   * Indicates that the endpoint had an internal error processing the stream.
   */
  INTERNAL_ERROR(6),

  /**
   * Indicates that flow-control was violated.
   */
  FLOW_CONTROL_ERROR(7),

  /**
   * Indicates that a stream reply was received on a stream that
   * is already in use.
   */
  STREAM_IN_USE(8),

  /**
   * Indicates that DATA or HEADERS was received on a stream whose
   * inbound side is already closed.
   */
  STREAM_ALREADY_CLOSED(9),

  /**
   * Indicates that credential was missing or unknown.
   */
  INVALID_CREDENTIALS(10),

  /**
   * Indicates that the frame exceeded the maximum allowable length.
   */
  FRAME_TOO_LARGE(11);

  /** Integer code for this status. */
  private final int id;

  /**
   * Creates the StreamStatusCode instance with the given id.
   *
   * @param id integer id for this status
   */
  private StreamStatusCode(int id) {
    // The id is the status field value, and lookupById maps it back to this constant.
    this.id = id;
  }

  /** Returns the integer id for this status. */
  public final int getId() {
    return this.id;
  }

  /**
   * Look up a {@code StreamStatusCode} by its id.
   *
   * @param id is the id of the {@code StreamStatusCode} to be looked up
   * @return the {@link StreamStatusCode} corresponding to the id,
   *   or null if the id doesn't match a known status.
   */
  public static StreamStatusCode lookupById(int id) {
    // Zero, negative ids and anything above 11 give null, so a zero status field reads as unknown
    // rather than as a status.
    return (id >= 0 && id < index.length) ? index[id] : null;
  }

  /**
   * Array position equals id, so the order must match the constructor ids, and a new constant
   * needs an entry here. Slot 0 is null because numbering starts at 1.
   */
  private static final StreamStatusCode index[] = {
      null,
      PROTOCOL_ERROR,
      INVALID_STREAM,
      REFUSED_STREAM,
      UNSUPPORTED_VERSION,
      CANCEL,
      INTERNAL_ERROR,
      FLOW_CONTROL_ERROR,
      STREAM_IN_USE,
      STREAM_ALREADY_CLOSED,
      INVALID_CREDENTIALS,
      FRAME_TOO_LARGE
  };
}
