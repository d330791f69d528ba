package com.amazon.spdy.core.stream;

/**
 * Interface for frame instances that have a stream id.
 */
public interface StreamRelated {

  /**
   * @return the stream id associated with this frame
   */
  int getStreamId();

  /**
   * Sets the stream id for this StreamRelated.
   *
   * @param streamId the stream id
   * @throws IllegalArgumentException if given an illegal streamId
   */
  void setStreamId(int streamId) throws IllegalArgumentException;
}
