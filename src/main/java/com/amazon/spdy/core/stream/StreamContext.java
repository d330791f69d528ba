/*
 * Holds the per-stream values of one SPDY stream: its id, its priority, its current StreamState
 * and its own StreamCompressionContext. State changes go through frameReceived and frameSent,
 * which compute the next immutable StreamState and store it under stateLock. setPriority checks a
 * new value against the bounds for the session's SPDY version.
 */
package com.amazon.spdy.core.stream;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.session.SessionContext;

/**
 * Houses stream-specific quantities.
 */
public final class StreamContext {

  private final SessionContext sessionContext;

  private final int id;
  /**
   * Starts at 3 with no range check; volatile so getPriority sees the latest setPriority without
   * locking.
   */
  private volatile byte priority = 3;

  // Lock for protecting stream state.
  protected final Object stateLock = new Object();

  private StreamState streamState;

  private final StreamCompressionContext compressionContext;

  public StreamContext(SessionContext sessionContext, int id) {
    this.sessionContext = sessionContext;
    this.id = id;
    this.streamState = new StreamState();
    this.compressionContext = new StreamCompressionContext();
  }

  /**
   * Get the CompressionContext for this stream.
   */
  public StreamCompressionContext getCompressionContext() {
      return this.compressionContext;
   }

  public int getId() {
    return id;
  }

  public byte getPriority() {
    return priority;
  }

  /**
   * Set the StreamContext priority.
   * @param priority new priority (must be valid for SpdyVersion)
   */
  public void setPriority(byte priority) {
    SpdyConstants.SpdyVersion spdyVersion = sessionContext.getSpdyVersion();

    if (spdyVersion == SpdyConstants.SpdyVersion.TWO) {
      if (priority > SpdyConstants.getMaxStreamPriority(spdyVersion) ||
          priority < SpdyConstants.getMinStreamPriority(spdyVersion)) {
        throw new IllegalArgumentException("Illegal priority: " + priority);
      }
    }
    else {
      // Outside version TWO the comparisons are swapped, so the maximum priority is the
      // numerically smallest value and the valid range runs from it up to the minimum priority.
      if (priority < SpdyConstants.getMaxStreamPriority(spdyVersion) ||
          priority > SpdyConstants.getMinStreamPriority(spdyVersion)) {
        throw new IllegalArgumentException("Illegal priority: " + priority);
      }
    }

    this.priority = priority;
  }

  public SessionContext getSessionContext() {
    return sessionContext;
  }

  public StreamState getState() {
    synchronized (stateLock) {
      return streamState;
    }
  }

  public void setState(StreamState newState) {
    synchronized (stateLock) {
      streamState = newState;
    }
  }

  public StreamState frameReceived(Frame<?> frame) throws IllegalStateException {
    synchronized (stateLock) {
      // Read and replace happen under one lock so two frames cannot both move on from the same old
      // state; if the transition throws, the field keeps its old value.
      streamState = streamState.nextStateIfFrameReceived(frame);
      return streamState;
    }
  }

  public StreamState frameSent(Frame<?> frame) throws IllegalStateException {
    synchronized (stateLock) {
      streamState = streamState.nextStateIfFrameSent(frame);
      return streamState;
    }
  }
}
