package com.amazon.spdy.core.session;

import com.amazon.spdy.core.RstStreamException;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.stream.StreamContext;
import com.amazon.spdy.core.stream.StreamStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A <code>SessionContext</code> represents a session (connection). It tracks the
 * few scattered bits of state that apply to the whole session, not to a specific
 * stream.
 */
public final class SessionContext {

    /**
     * Each counter adds 2 before returning. Client sessions get ids 1, 3, 5, … and server sessions
     * get 0, 2, 4, …, unique across the JVM within each role.
     */
    private static final AtomicLong serverRoleIdCounter = new AtomicLong(-2);
    private static final AtomicLong clientRoleIdCounter = new AtomicLong(-1);

    /**
     * Both stay null until a version is set. After that, setSpdyVersion never replaces them.
     */
    private volatile SessionCompressionContext compressionContext;
    private volatile SpdyVersion spdyVersion;

    protected final Object stateLock = new Object();
    /**
     * Guarded by stateLock, as are streamBindings, sessionState and the id sequences.
     */
    private boolean contextEnded = false;

    private final Map<Integer, StreamContext> streamBindings = new HashMap<Integer, StreamContext>();

    private final Role role;
    private final long id;

    // The id of the last initiated stream or ping.
    private int streamIdSequence;
    private int pingIdSequence;

    private SessionState sessionState;

    public SessionContext(Role role) {
        this(role, null);
    }

    public SessionContext(Role role, SpdyVersion spdyVersion) {
        this.role = role;
        // A null version defers creating the compression context until setSpdyVersion is called.
        if (spdyVersion != null) {
            setSpdyVersion(spdyVersion);
        }
        this.sessionState = new SessionState(role);

        // With a start of -1, the first stream and ping ids are 1, 3, …. With a start of 0, the
        // server's first ids are 2, 4, ….
        if (role == Role.CLIENT) {
            this.id = clientRoleIdCounter.addAndGet(2);
            this.streamIdSequence = -1; // We'll consume the odd numbers
            this.pingIdSequence = -1; // We'll consume the odd numbers
        } else {
            this.id = serverRoleIdCounter.addAndGet(2);
            this.streamIdSequence = 0; // we'll consume the even numbers
            this.pingIdSequence = 0; // we'll consume the even numbers
        }
    }

    /**
     * Returns the SPDY version of this session, or null if none has been set yet.
     */
    public SpdyVersion getSpdyVersion() {
        return spdyVersion;
    }

    /**
     * Are we changing the SPDY version for this session here and now?
     * (if it's been set before, we're not touching it again).
     */
    public boolean setSpdyVersion(SpdyVersion spdyVersion) {
        // Double-checked: the unlocked read of the volatile field skips the lock once a version is
        // set. The second check under stateLock lets only one caller set it, and later values are
        // ignored.
        boolean newlySet = false;
        if (this.spdyVersion == null) {
            synchronized (stateLock) {
                if (this.spdyVersion == null) {
                    this.spdyVersion = spdyVersion;
                    this.compressionContext = new SessionCompressionContext(spdyVersion);
                    // If end() ran before any version was known, the new compression context is
                    // ended at once so it is not left open.
                    if (contextEnded) {
                        compressionContext.end();
                    }
                    newlySet = true;
                }
            }
        }

        return newlySet;
    }

    public SessionCompressionContext getCompressionContext() {
        return compressionContext;
    }

    public void end() {
        synchronized (stateLock) {
            if (!contextEnded) {
                contextEnded = true;
                if (compressionContext != null) {
                    compressionContext.end();
                }
            }
        }
    }

    /**
     * Returns 1, 3, 5, … for a client and 2, 4, 6, … for a server. Past Integer.MAX_VALUE the int
     * wraps to negative.
     */
    public int nextPingMessageId() {
        synchronized (stateLock) {
            pingIdSequence += 2;
            return pingIdSequence;
        }
    }

    /**
     * Same sequence rules as ping ids, kept separately.
     */
    protected int nextStreamId() {
        synchronized (stateLock) {
            streamIdSequence += 2;
            return streamIdSequence;
        }
    }

    public Role getRole() {
        return role;
    }

    @Override
    public String toString() {
        synchronized (stateLock) {
            final String sState = "state=" + sessionState;
            final String sStreamIdSequence = ", streamIdSequence=" + streamIdSequence;
            final String sPingIdSequence = ", pingIdSequence=" + pingIdSequence;
            return "SessionContext [" + sState + sStreamIdSequence + sPingIdSequence + "]";
        }
    }

    /** This is used to create a stream bound to us. */
    public StreamContext createStream() {
        // Allocating the id and registering the stream happen under one lock hold, so no
        // bindStream call can take the same id in between.
        synchronized (stateLock) {
            final int newStreamId = nextStreamId();
            StreamContext context = new StreamContext(this, newStreamId);
            streamBindings.put(newStreamId, context);
            return context;
        }
    }

    /**
     * This is used to register a stream received from the wire.
     */
    public void bindStream(StreamContext context) throws IllegalStateException {
        synchronized (stateLock) {
            final int incomingStreamId = context.getId();

            // If there's already a stream with this ID, this is a
            // protocol error that the caller should deal with
            // by terminating the stream.
            if (streamBindings.containsKey(incomingStreamId)) {
                throw new RstStreamException("stream already bound", incomingStreamId,
                        StreamStatusCode.PROTOCOL_ERROR);
            }
            // On a duplicate, the exception above leaves the existing binding in place.
            streamBindings.put(incomingStreamId, context);
        }
    }

    public void unbindStream(StreamContext ctx) {
        // Also ends the stream's own compression context, so the unbound StreamContext must not
        // compress again. An id that is not bound leaves the map unchanged, but the context is
        // still ended.
        synchronized (stateLock) {
            int streamId = ctx.getId();
            streamBindings.remove(streamId);
            ctx.getCompressionContext().end();
        }
    }

    public long getId() {
        return this.id;
    }

    public int getBoundStreamCount() {
        synchronized (stateLock) {
            return streamBindings.size();
        }
    }

    public StreamContext getStreamById(int streamId) {
        synchronized (stateLock) {
            return streamBindings.get(streamId);
        }
    }

    public SessionState getState() {
        synchronized (stateLock) {
            return sessionState;
        }
    }

    public void setState(SessionState newState) {
        synchronized (stateLock) {
            sessionState = newState;
        }
    }

    /** @return the new state */
    public SessionState frameReceived(Frame<?> frame) throws IllegalStateException {
        // The transition and the store happen under stateLock. If the transition throws,
        // sessionState keeps its previous value.
        synchronized (stateLock) {
            sessionState = sessionState.nextStateIfFrameReceived(frame);
            return sessionState;
        }
    }

    /** @return the new state */
    public SessionState frameSent(Frame<?> frame) throws IllegalStateException {
        synchronized (stateLock) {
            // As with received frames, a rejected outbound frame leaves sessionState unchanged.
            sessionState = sessionState.nextStateIfFrameSent(frame);
            return sessionState;
        }
    }
}
