package com.amazon.spdy.core.stream;

import com.amazon.spdy.core.RstStreamException;
import com.amazon.spdy.core.frame.ControlFrameHeader;
import com.amazon.spdy.core.frame.ControlFrameType;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.frame.FrameHeader;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;

/**
 * SPDY stream state.
 * <p>
 * SPDY stream states are defined in terms of what frames have been received or sent.
 * A state is defined in terms of a set of 8 boolean attributes:
 * <ul>
 * <li>localEndpointCreatedStream - the local endpoint has created the stream.
 * <li>inboundSynReceived/outboundSynSent - have received/sent SYN frame
 * <li>inboundFinReceived/outboundFinSent - have received/sent FIN frame
 * <li>inboundRstReceived/outboundRstSent - have received/sent RST frame
 * <li>closed - the stream state is closed
 * </ul>
 * The stream is considered <em>closed</em> iff one of the following condiitons
 * is met:
 * <ul>
 * <li> Both inbound/outbound FIN frames have been sent.
 * <li> An inbound RST has been received.
 * <li> An outbound RST has been sent.
 * </ul>
 * Note that to draw out the state machine one should consider the half-closed
 * inbound and outbound sub-states independently:
 * <ul>
 * <li> inboundSynReceived->inboundFinReceived
 * <li> outboundSynSent->outboundFinSent
 * </ul>
 * There are <em>transitions</em> between states triggered by a received or
 * sent frame.  {@code initial} is the only state from which a SYN_STREAM
 * can be processed.
 */
public class StreamState {

  /**
   * No bits set: nothing sent or received yet. Passing it as mustHave to matches therefore only
   * checks that the mustNotHave bits are clear.
   */
  private static final int initial = 0;

  // flag masks for internal states below:

  /**
   * localEndpointCreatedStream is true if the local endpoint initiated the stream.
   */
  public static final int localEndpointCreatedStream = 0b0000000001;

  /**
   * inboundSynReceived is true if a SYN_STREAM or SYN_REPLY was
   * received from the remote endpoint.
   */
  public static final int inboundSynReceived = 0b0000000010;

  /**
   * inboundFinReceived is true if a FIN was received from the remote endpoint.
   */
  public static final int inboundFinReceived = 0b0000000100;

  /**
   * inboundRstReceived is true if a RST_STREAM was received from the remote endpoint.
   */
  public static final int inboundRstReceived = 0b0000001000;

  /**
   * outboundSynSent is true if a SYN_STREAM or SYN_REPLY was sent
   * by the local endpoint.
   */
  public static final int outboundSynSent    = 0b0000010000;

  /**
   * outboundFinSent is true if a FIN was sent by the local endpoint.
   */
  public static final int outboundFinSent    = 0b0000100000;

  /**
   * outboundRstSent is true if a RST_STREAM was sent by the local endpoint.
   */
  public static final int outboundRstSent    = 0b0001000000;

  /**
   * closed is true if one of three conditions is met: 1) endpoint has both sent and
   * received FIN, 2) endpoint has received RST, 3) endpoint has sent RST
   */
  public static final int closed             = 0b0010000000;

  // bitfield containing one or more of the above bitmask constants
  private final int bits;

  // reason stream was reset
  public final StreamStatusCode resetReason;

  public StreamState() {
    this(initial, null);
  }

  protected StreamState(int bits, StreamStatusCode resetReason) {
    this.bits = bits;
    this.resetReason = resetReason;
  }

  public StreamStatusCode getResetReason() {
    return this.resetReason;
  }

  public boolean isSet(int flag) {
    return isSet(this.bits, flag);
  }

  public boolean isClosed() {
    return isSet(closed);
  }

  //
  // STATIC UTILITY METHODS
  //

  private static final boolean isSet(int bits, int flag) {
    return (bits & flag) != 0;
  }

  /**
   * All mustHave bits must be set and all mustNotHave bits clear; e.g. matches(outboundSynSent,
   * outboundFinSent) is true only while the outbound side is open.
   */
  public boolean matches(int mustHave, int mustNotHave) {
    return ((bits & mustHave) == mustHave) && ((bits & mustNotHave) == 0);
  }

  /**
   * @return a new stream state corresponding to {@code closed}
   */
  public StreamState makeClosedState(StreamStatusCode statusCode) {
    // An already closed state is returned as is, so the first reset reason is kept and statusCode
    // is dropped.
    return isSet(closed) ? this : new StreamState(this.bits | closed, statusCode);
  }

  /**
   * Returns the next state based on the receiving of the given frame.
   *
   * @param frame the frame that was received
   */
  public StreamState nextStateIfFrameReceived(Frame<?> frame)
      throws IllegalStateException {
    // Starts as this, so frames without a stream id, and stream-related control frames of types
    // not handled below, leave the state unchanged.
    StreamState nextState = this;

    if (frame instanceof StreamRelated) {
      // get frame stream id for use in StreamException below
      int frameStreamId = ((StreamRelated) frame).getStreamId();
      int nextStateBits;

      FrameHeader header;
      header = frame.getHeader();
      ControlFrameType frameType;
      // Only control frames carry a type; a null frameType marks a data frame.
      if (header instanceof ControlFrameHeader) {
        frameType = ((ControlFrameHeader)header).getFrameType();
      }
      else {
        frameType = null;
      }

      // Checked first: once closed, only RST_STREAM is accepted. A RST_STREAM arriving on a closed
      // stream matches no later branch, so the state and its first reset reason stay unchanged.
      if (this.isClosed()) {
        if (frameType != ControlFrameType.RST_STREAM) {
          // Errors on received frames raise RstStreamException with the stream id and the status
          // code to reset with; errors on sent frames raise plain IllegalStateException.
          throw new RstStreamException(
              "Unexpected frame " + frame + " in closed state " + this,
              frameStreamId, StreamStatusCode.INVALID_STREAM);
        }
      }
      else if (frameType == ControlFrameType.SYN_STREAM) {
        // !initial means inboundSynReceived OR outboundSynSent must be set
        if (!this.matches(initial, inboundSynReceived | outboundSynSent)) {
          throw new RstStreamException(
              "Unexpected frame " + frame + " in non-initial state " + this,
              frameStreamId, StreamStatusCode.PROTOCOL_ERROR);
        }
        // A peer-created stream: localEndpointCreatedStream stays clear, which later allows a
        // SYN_REPLY to be sent.
        nextStateBits = this.bits | inboundSynReceived;
        if (((SynStreamFrame)frame).isFlagSet(SynStreamFrame.SynStreamFlag.FIN)) {
          nextStateBits |= inboundFinReceived;
        }
        // UNIDIRECTIONAL means the local side will not send, so the outbound half is marked
        // finished at once. With FIN also set, bits go from 0 to inboundSynReceived,
        // inboundFinReceived and outboundFinSent, and then closed is added.
        if (((SynStreamFrame)frame).isFlagSet(SynStreamFrame.SynStreamFlag.UNIDIRECTIONAL)) {
          nextStateBits |= outboundFinSent;
        }
        // if both inbound & outbound fins were set, then set closed bit
        if (isSet(nextStateBits, outboundFinSent) && isSet(nextStateBits, inboundFinReceived)) {
          nextStateBits |= closed;
        }
        nextState = new StreamState(nextStateBits, this.resetReason);
      }
      else if (frameType == ControlFrameType.SYN_REPLY) {
        // we should have created the stream and sent its SYN, but not yet received a SYN
        if (!this.matches(localEndpointCreatedStream | outboundSynSent, inboundSynReceived)) {
          // A SYN_REPLY is accepted only once, and only on a stream this endpoint opened and sent
          // its SYN on.
          throw new RstStreamException(
              "Unexpected frame " + frame + " in non-initial state " + this,
              frameStreamId, StreamStatusCode.STREAM_IN_USE);
        }
        nextStateBits = this.bits | inboundSynReceived;
        if (((SynReplyFrame)frame).isFlagSet(SynReplyFrame.SynReplyFlag.FIN)) {
          nextStateBits |= inboundFinReceived;
        }
        // if both inbound & outbound fins were set, then set closed bit
        if (isSet(nextStateBits, outboundFinSent) && isSet(nextStateBits, inboundFinReceived)) {
          nextStateBits |= closed;
        }
        nextState = new StreamState(nextStateBits, this.resetReason);
      }
      else if (frameType == null || frameType == ControlFrameType.HEADERS) {
        // inbound side must be open
        if (!this.matches(inboundSynReceived, inboundFinReceived)) {
          throw new RstStreamException(
              "Unexpected frame " + frame + " in non-initial state " + this,
              frameStreamId, StreamStatusCode.STREAM_ALREADY_CLOSED);
        }
        // data and HEADERS frames may or may not have FIN set;
        // if so, then set state to half-closed
        boolean fin;
        // Any non-control stream-related frame is cast to DataFrame.
        if (frameType == null) {
          fin = ((DataFrame)frame).isFlagSet(DataFrame.DataFrameFlag.FIN);
        }
        else {
          fin = ((HeadersFrame)frame).isFlagSet(HeadersFrame.HeadersFlag.FIN);
        }
        if (fin) {
          // inboundFinReceived was just set, so only outboundFinSent decides whether the stream
          // closes.
          nextStateBits = this.bits | inboundFinReceived;
          // if both inbound & outbound fins were set, then set closed bit
          if (isSet(nextStateBits, outboundFinSent)) {
            nextStateBits |= closed;
          }
          nextState = new StreamState(nextStateBits, this.resetReason);
        }
        // else no-op (no state transition)
      }
      else if (frameType == ControlFrameType.RST_STREAM) {
        // set closed bit
        nextStateBits = this.bits | closed;
        // set inboundRstReceived
        nextStateBits |= inboundRstReceived;
        // stream was reset by the other side; set the reason here
        nextState = new StreamState(
            nextStateBits,
            ((RstStreamFrame) frame).getStatusCode());
      }
    }
    // else no state transition for non-stream-related frames

    return nextState;
  }

  /**
   * Returns the next state based on the sending of the given frame.
   *
   * @param frame the frame that was sent
   * @throws IllegalStateException if the frame cannot be
   *  sent given the current state of the stream
   */
  public StreamState nextStateIfFrameSent(Frame<?> frame) throws IllegalStateException {
    // Unlike the receive side, sending a stream-related control frame of any unhandled type throws
    // IllegalArgumentException.
    StreamState nextState = this;

    if (frame instanceof StreamRelated) {
      FrameHeader header;
      int nextStateBits;
      header = frame.getHeader();
      ControlFrameType frameType;
      if (header instanceof ControlFrameHeader) {
        frameType = ((ControlFrameHeader)header).getFrameType();
      }
      else {
        frameType = null;
      }

      if (this.isClosed()) {
        if (frameType != ControlFrameType.RST_STREAM) {
          throw new IllegalStateException("Unexpected frame " + frame + " in closed state " + this);
        }
      }
      else if (frameType == ControlFrameType.SYN_STREAM) {
        // state must be "initial"
        if (!this.matches(initial, inboundSynReceived | outboundSynSent)) {
          throw new IllegalStateException("Unexpected frame " + frame
              + " in non-initial state " + this);
        }
        // Sending SYN_STREAM is what marks the stream as locally created.
        nextStateBits = this.bits | localEndpointCreatedStream | outboundSynSent;
        if (((SynStreamFrame)frame).isFlagSet(SynStreamFrame.SynStreamFlag.FIN)) {
          nextStateBits |= outboundFinSent;
        }
        // Mirror of the receive side: a unidirectional stream opened here gets nothing back, so
        // the inbound half is marked finished.
        if (((SynStreamFrame)frame).isFlagSet(SynStreamFrame.SynStreamFlag.UNIDIRECTIONAL)) {
          nextStateBits |= inboundFinReceived;
        }
        // if both inbound & outbound fins were set, then set closed bit
        if (isSet(nextStateBits, outboundFinSent) && isSet(nextStateBits, inboundFinReceived)) {
          nextStateBits |= closed;
        }
        nextState = new StreamState(nextStateBits, this.resetReason);
      }
      else if (frameType == ControlFrameType.SYN_REPLY) {
        // we should be in msg received state on a stream created by the remote endpoint
        if (!this.matches(inboundSynReceived, localEndpointCreatedStream | outboundSynSent)) {
          // SYN_REPLY may be sent only once, on a peer-created stream whose SYN has arrived.
          throw new IllegalStateException("Unexpected frame " + frame
              + " in initial state " + this);
        }
        // set outboundSynSent bit and leave inboundSynReceived bit
        nextStateBits = this.bits | outboundSynSent;
        if (((SynReplyFrame)frame).isFlagSet(SynReplyFrame.SynReplyFlag.FIN)) {
          nextStateBits |= outboundFinSent;
        }
        // if both inbound & outbound fins were set, then set closed bit
        if (isSet(nextStateBits, outboundFinSent) && isSet(nextStateBits, inboundFinReceived)) {
          nextStateBits |= closed;
        }
        nextState = new StreamState(nextStateBits, this.resetReason);
      }
      else if (frameType == null || frameType == ControlFrameType.HEADERS) {
        // outbound side must be open
        if (!this.matches(outboundSynSent, outboundFinSent)) {
          throw new IllegalStateException("Unexpected frame " + frame
              + " in state " + this);
        }
        // data and HEADERS frames may or may not have FIN set;
        // if so, then set state to half-closed
        boolean fin;
        if (frameType == null) {
          fin = ((DataFrame)frame).isFlagSet(DataFrame.DataFrameFlag.FIN);
        }
        else {
          fin = ((HeadersFrame)frame).isFlagSet(HeadersFrame.HeadersFlag.FIN);
        }
        if (fin) {
          // outboundFinSent was just set, so only inboundFinReceived decides closure; e.g. bits
          // 0b0000010110 become 0b0010110110.
          nextStateBits = this.bits | outboundFinSent;
          // if both inbound & outbound fins were set, then set closed bit
          if (isSet(nextStateBits, inboundFinReceived)) {
            nextStateBits |= closed;
          }
          nextState = new StreamState(nextStateBits, this.resetReason);
        }
        // else no-op (no state transition)
      }
      else if (frameType == ControlFrameType.RST_STREAM) {
        // set closed bit
        nextStateBits = this.bits | closed;
        // set outboundRstSent
        nextStateBits |= outboundRstSent;
        // The status code sent becomes the reset reason.
        nextState = new StreamState(nextStateBits, ((RstStreamFrame) frame).getStatusCode());
      }
      else {
        // an illegal frame was passed in
        throw new IllegalArgumentException("not a stream-level frame: " + frame);
      }
    }
    // else no state transition for non-stream-related frames

    return nextState;
  }

  @Override
  public String toString() {
    // Lists every flag by name, plus the reset reason.
    String ret = this.getClass().getName() + "[";
    ret += "localEndpointCreatedStream=" + isSet(localEndpointCreatedStream);
    ret += ", inboundSynReceived=" + isSet(inboundSynReceived);
    ret += ", inboundFinReceived=" + isSet(inboundFinReceived);
    ret += ", inboundRstReceived=" + isSet(inboundRstReceived);
    ret += ", outboundSynSent=" + isSet(outboundSynSent);
    ret += ", outboundFinSent=" + isSet(outboundFinSent);
    ret += ", outboundRstSent=" + isSet(outboundRstSent);
    ret += ", closed=" + isSet(closed);
    ret += ", resetReason=" + resetReason;
    return ret + "]";
  }
}
