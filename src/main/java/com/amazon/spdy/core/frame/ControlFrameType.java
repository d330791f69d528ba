package com.amazon.spdy.core.frame;

/** Enum to encapsulate control frame types. */
public enum ControlFrameType {
    /** SYN_STREAM frame type. */
    SYN_STREAM(1),
    /** SYN_REPLY frame. */
    SYN_REPLY(2),
    /** RST_StREAM frame. */
    RST_STREAM(3),
    /** SETTINGS frame. */
    SETTINGS(4),
    /** NOOP frame. */
    NOOP(5),
    /** PING frame. */
    PING(6),
    /** GoAway frame. */
    GOAWAY(7),
    /** HEADERS frame. */
    HEADERS(8),
    /** Window Update frame. */
    WINDOW_UPDATE(9);


    /**
     * Lookup table from frame type id to frame type; the position of each
     * entry is its id, and position 0 is unused.
     */
    private static final ControlFrameType[] index = { null, SYN_STREAM,
            SYN_REPLY,
            RST_STREAM, SETTINGS, NOOP, PING, GOAWAY, HEADERS,
            WINDOW_UPDATE
    };


    /**
     * For a given id, find the associated ControlFrameType.  Intended to
     * be used when parsing a frame to find the proper frame type.
     *
     * @param id an int id value for the desired type
     * @return the {@link ControlFrameType} for the given id, or null if none is found
     */
    public static ControlFrameType lookupById(int id) {
        // Ids outside 0..9 return null instead of throwing, and 0 hits the unused slot, so parsers
        // must check for null. For example, lookupById(7) returns GOAWAY.
        return (id < 0 || id >= index.length) ? null : index[id];
    }


    /**
     * The identifier for this frame type.
     */
    private final int id;

    /** Constructor method for enum types. */
    ControlFrameType(int typeId) {
        // Each id must equal its position in the index table; a new constant needs a matching
        // table entry or lookupById will not find it.
        this.id = typeId;
    }

    /**
     * Retrieves the identifier for this frame type.
     *
     * @return frame type identifier
     */
    public final int getId() {
        return this.id;
    }
}
