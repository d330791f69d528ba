/*
 * Session status codes with numeric ids; lookupById maps an id back through a 12-slot table and
 * returns null for ids outside 0..11 and for unused slots such as 5.
 */
package com.amazon.spdy.core.session;

public enum SessionStatusCode {

    /** Not an error; the normal session close. */
    OK(0),
    PROTOCOL_ERROR(1),
    INTERNAL_ERROR(11);

    private static final SessionStatusCode[] index = new SessionStatusCode[12];
    static {
        index[OK.id] = OK;
        index[PROTOCOL_ERROR.id] = PROTOCOL_ERROR;
        index[INTERNAL_ERROR.id] = INTERNAL_ERROR;
    }

    private final int id;

    private SessionStatusCode(int id) {
        this.id = id;
    }

    public static SessionStatusCode lookupById(int id) {
        return (id < 0 || id >= index.length) ? null : index[id];
    }

    public final int getId() {
        return this.id;
    }
}
