/*
 * Tracks session-wide SPDY state as an immutable value: a bit set for server role, GOAWAY
 * received, GOAWAY sent and closed, plus the last good stream id from each GOAWAY and any closure
 * cause and status code. nextStateIfFrameReceived and nextStateIfFrameSent check a frame against
 * the current bits and return either this same object or a new SessionState. All fields are final,
 * so no existing state is ever modified. The transition methods only OR bits in, so once a GOAWAY
 * or closed bit is set, it stays set in every state derived from that one.
 */
package com.amazon.spdy.core.session;

import com.amazon.spdy.core.GoAwayException;
import com.amazon.spdy.core.RstStreamException;
import com.amazon.spdy.core.frame.ControlFrameHeader;
import com.amazon.spdy.core.frame.ControlFrameType;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.frame.FrameHeader;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.stream.StreamStatusCode;

/**
 * A SessionState is a representation of the current SPDY session state,
 * which updates in response to interactions with the protocol (various frames).
 *
 */
public class SessionState {

    /* The states are kept as bits so they can be combined into a bit-set
     * and compared against sets of acceptable states.
     */
    private final int bits;

    /**
     * A zero mask: as the required-bits argument of matches it means no bits must be set, and it
     * is also the client's starting bit set.
     */
    private static final int initial               = 0x0000;

    public static final int localEndpointIsServer  = 0x0001;

    public static final int inboundGoAwayReceived  = 0x0002;
    /**
     * The last good stream id from the first GOAWAY received; it stays null until one arrives.
     */
    private final Integer inboundLastAcceptedStreamId;

    public static final int outboundGoAwaySent     = 0x0004;
    /**
     * The last good stream id from the first GOAWAY sent; it stays null until one is sent.
     */
    private final Integer outboundLastAcceptedStreamId;

    public static final int closed                 = 0x0008;

    private final SessionStatusCode closureStatusCode;
    /**
     * Set only through makeClosedState; the GOAWAY transitions carry both closure fields forward
     * unchanged.
     */
    private final Throwable abnormalClosureCause;

    public SessionState(Role role) {
        this((role == Role.CLIENT ? SessionState.initial : localEndpointIsServer), null, null, null, null);
    }

    protected SessionState(int bits,
            Throwable cause,
            SessionStatusCode statusCode,
            Integer inboundLastAcceptedStreamId,
            Integer outboundLastAcceptedStreamId) {

        this.bits = bits;
        this.abnormalClosureCause = cause;
        this.closureStatusCode = statusCode;
        this.inboundLastAcceptedStreamId = inboundLastAcceptedStreamId;
        this.outboundLastAcceptedStreamId = outboundLastAcceptedStreamId;
    }

    private static final boolean isSet(final int bits, final int state) {
        return (bits & state) != 0;
    }

    /**
     * True when every bit of bitMask is set and no bit of bitMaskInverse is set. For example, with
     * bits 0x0001 (server, no GOAWAY), matches(0, 0x0006) is true; with bits 0x0003 it is false
     * because 0x0002 is set.
     */
    public boolean matches(final int bitMask, final int bitMaskInverse) {
        return ((this.bits & bitMask) == bitMask) && ((this.bits & bitMaskInverse) == 0);
    }

    /**
     * 0x06 is inboundGoAwayReceived | outboundGoAwaySent, so a GOAWAY in either direction counts.
     */
    public boolean isGoingAway() {
        // Any of the inboundGoAwayReceived or outboundGoAwaySent bits indicates that
        // we're going away.
        return (this.bits & 0x06) != 0;
    }

    public boolean isSet(int bitmask) {
        return SessionState.isSet(bits, bitmask);
    }

    /**
     * An already closed state is returned as it is, so the first cause and status code are kept
     * and later ones are dropped. Both GOAWAY stream ids carry over into the closed state.
     */
    public SessionState makeClosedState(Throwable cause, SessionStatusCode closureStatusCode) {
        if (this.isSet(closed)) {
            return this;
        }
        return new SessionState(this.bits | closed, cause, closureStatusCode,
                this.inboundLastAcceptedStreamId, this.outboundLastAcceptedStreamId);
    }

    public Throwable getAbnormalClosureCause() {
        return abnormalClosureCause;
    }

    public SessionStatusCode getClosureStatusCode() {
        return closureStatusCode;
    }

    public Integer getInboundLastAcceptedStreamId() {
        return inboundLastAcceptedStreamId;
    }

    public Integer getOutboundLastAcceptedStreamId() {
        return outboundLastAcceptedStreamId;
    }

    public SessionState nextStateIfFrameReceived(Frame<?> frame) throws IllegalStateException {

        // A closed session accepts no frame of any type, not even PING or GOAWAY.
        if (this.isSet(closed)) {
            throw new IllegalStateException("Unexpected frame " + frame + " in closed state " + this);
        }

        FrameHeader frameHeader = frame.getHeader();
        ControlFrameType frameType;
        // A header that is not a ControlFrameHeader leaves frameType null, and the frame then
        // falls through every branch to return the state unchanged.
        if (frameHeader instanceof ControlFrameHeader)
            frameType = ((ControlFrameHeader) frameHeader).getFrameType();
        else
            frameType = null;

        if (frameType == ControlFrameType.SYN_STREAM) {
            // This is an incoming stream
            SynStreamFrame streamFrame = (SynStreamFrame) frame;
            final int streamId = streamFrame.getStreamId();

            // A zero or negative id is treated as a session-level error, so it raises GOAWAY with
            // PROTOCOL_ERROR rather than a stream reset. Ruling these ids out also keeps the
            // parity checks below from seeing negative remainders.
            if (streamId <= 0) {
                throw new GoAwayException("Illegal stream ID in frame " + frame +
                        " in state " + this, SessionStatusCode.PROTOCOL_ERROR);
            }

            // A peer-initiated stream must have the opposite parity to our own. For example, a
            // server that receives stream 4, or a client that receives stream 3, resets only that
            // stream with INVALID_STREAM.
            if (isSet(localEndpointIsServer)) {
                // We're a server, the incoming stream should have odd id.
                if ((streamId % 2) == 0) {
                    throw new RstStreamException("Illegal stream ID in frame " + frame +
                            " in state " + this, streamId, StreamStatusCode.INVALID_STREAM);
                }
            } else {
                // We're a client, the incoming stream should have even id.
                if ((streamId % 2) != 0) {
                    throw new RstStreamException("Illegal stream ID in frame " + frame +
                            " in state " + this, streamId, StreamStatusCode.INVALID_STREAM);
                }
            }

            // This runs after the id checks, so a badly numbered stream is reported as
            // INVALID_STREAM even while the session is going away. A well-numbered stream arriving
            // after either GOAWAY is refused with REFUSED_STREAM.
            if (!(this.matches(0, inboundGoAwayReceived | outboundGoAwaySent))) {
                // Once either party sends GOAWAY, then no more streams may be initiated
                // on that connection.
                throw new RstStreamException("Unexpected frame " + frame + " in gone state " + this,
                        streamId, StreamStatusCode.REFUSED_STREAM);
            }

            // An accepted SYN_STREAM leaves the session state unchanged.
            return this;

        } else if (frameType == ControlFrameType.GOAWAY) {

            // Update the goAwayReceived flag and streamId.
            if (this.matches(initial, SessionState.inboundGoAwayReceived)) {

                // We are here if we haven't already received a GOAWAY frame.
                GoAwayFrame goAwayFrame = (GoAwayFrame) frame;
                // Only the first GOAWAY received reaches this point and records its last good
                // stream id; later ones return this below, so the first id is kept.
                int lastAcceptedStreamIdx = goAwayFrame.getLastGoodStreamId();

                return new SessionState(this.bits | SessionState.inboundGoAwayReceived,
                        getAbnormalClosureCause(), getClosureStatusCode(),
                        lastAcceptedStreamIdx, this.outboundLastAcceptedStreamId);

            } else {
                return this;
            }

        } else if (frameType == ControlFrameType.PING) {
            // OK

        } else if (frameType == ControlFrameType.RST_STREAM) {
            // OK

        } else if (frameType == ControlFrameType.SETTINGS) {
            // OK

        } else if (frameType == ControlFrameType.WINDOW_UPDATE) {
            // OK
        }

        // PING, RST_STREAM, SETTINGS, WINDOW_UPDATE and every other frame type end here and leave
        // the state as it was.
        return this;
    }

    public SessionState nextStateIfFrameSent(Frame<?> frame) throws IllegalStateException {

        if (this.isSet(closed)) {
            throw new IllegalStateException("Unexpected frame " + frame + " in closed state " + this);
        }

        FrameHeader frameHeader = frame.getHeader();
        ControlFrameType frameType;
        if (frameHeader instanceof ControlFrameHeader)
            frameType = ((ControlFrameHeader) frameHeader).getFrameType();
        else
            frameType = null;

        // An outgoing SYN_STREAM goes through the same checks as an incoming one, but with our own
        // parity (even for a server, odd for a client). Every failure here throws
        // IllegalStateException instead of a GOAWAY or a stream reset.
        if (frameType == ControlFrameType.SYN_STREAM) {
            // This is an outgoing stream
            SynStreamFrame streamFrame = (SynStreamFrame) frame;
            final int streamId = streamFrame.getStreamId();

            if (streamId <= 0) {
                throw new IllegalStateException("Illegal stream ID in frame " + frame +
                        " in state " + this);
            }

            if (isSet(localEndpointIsServer)) {
                // We're a server, the outgoing stream should have even id.
                if ((streamId % 2) != 0) {
                    throw new IllegalStateException("Illegal stream ID in frame " + frame +
                            " in state " + this);
                }
            } else {
                // We're a client, the outgoing stream should have odd id.
                if ((streamId % 2) == 0) {
                    throw new IllegalStateException("Illegal stream ID in frame " + frame +
                            " in state " + this);
                }
            }

            if (!(this.matches(0, inboundGoAwayReceived | outboundGoAwaySent))) {
                // Once either party sends GOAWAY, then no more streams may be initiated
                // on that connection.
                throw new IllegalStateException("Unexpected frame " + frame + " in gone state " + this);
            }

            return this;

        } else if (frameType == ControlFrameType.GOAWAY) {

            // This mirrors the receive side: only the first GOAWAY sent records its last good
            // stream id, and later sends return this.
            if (this.matches(SessionState.initial, SessionState.outboundGoAwaySent)) {
                // We are here if we haven't already sent a GOAWAY frame.
                GoAwayFrame goAwayFrame = (GoAwayFrame) frame;
                int lastAcceptedStreamIdx = goAwayFrame.getLastGoodStreamId();
                return new SessionState(this.bits | SessionState.outboundGoAwaySent,
                        getAbnormalClosureCause(), getClosureStatusCode(),
                        this.inboundLastAcceptedStreamId, lastAcceptedStreamIdx);
            } else {
                return this;
            }

        } else if (frameType == ControlFrameType.PING) {
            // OK

        } else if (frameType == ControlFrameType.RST_STREAM) {
            // OK

        } else if (frameType == ControlFrameType.SETTINGS) {
            // OK

        } else if (frameType == ControlFrameType.WINDOW_UPDATE) {
            // OK
        }

        return this;
    }

    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();
        // The closure cause is shown only as its class name and message, without a stack trace.
        buf.append(this.getClass().getName() + "[");
        buf.append("localEndpointisServer=" + isSet(localEndpointIsServer));
        buf.append(", inboundGoAwayReceived=" + isSet(inboundGoAwayReceived));
        buf.append(", inboundLastAcceptedStreamId=" + inboundLastAcceptedStreamId);
        buf.append(", outboundGoAWaySent=" + isSet(outboundGoAwaySent));
        buf.append(", outboundLastAcceptedStreamId=" + outboundLastAcceptedStreamId);
        buf.append(", closed=" + isSet(closed));
        buf.append(", closureStatusCode=" + closureStatusCode);
        buf.append(", abnormalClosureCause=" + (abnormalClosureCause == null ? "null" :
            (abnormalClosureCause.getClass().getName() + ": " + abnormalClosureCause.getMessage())));
        buf.append("]");
        return buf.toString();
    }
}
