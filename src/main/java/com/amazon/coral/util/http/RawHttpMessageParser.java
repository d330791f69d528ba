/*
 * Parses one HTTP request or reply held in a byte array and reports each piece to a Listener as it
 * is recognised. parseRequest and parseReply both call parse, which runs a table-driven state
 * machine one byte at a time. The tables below map the current state and input byte to a next
 * state and a list of action codes. The actions slice tokens out of the input between the marks q
 * and f and pass them to the listener. The payload is the rest of the array after the header
 * block. A parse that never reaches the payload action ends with onError.
 */
package com.amazon.coral.util.http;

/**
 * Light-weight message parser for decoding HTTP requests and replies. Each part of the message is reported to a
 * {@link Listener}, and {@link Listener#onError()} is called when the input cannot be parsed.
 */
class RawHttpMessageParser {
    /**
     * Every parse begins in state 1; state 0 is the error state, and reaching it stops the scan.
     */
    static final int http_parser_start = 1;
    static final int http_parser_first_final = 71;
    static final int http_parser_error = 0;

    static final int http_parser_en_main = 1;

    /**
     * Each action list starts with a count byte, followed by that many action codes, as read in
     * parse.
     */
    private static final byte[] _http_parser_actions = init__http_parser_actions_0();

    private static byte[] init__http_parser_actions_0() {
        byte[] result = new byte[] {};

        return result;
    }

    /**
     * Per state, the index in _http_parser_trans_keys where that state's keys start.
     */
    private static final short[] _http_parser_key_offsets = init__http_parser_key_offsets_0();

    private static short[] init__http_parser_key_offsets_0() {
        short[] result = new short[] {};

        return result;
    }

    /**
     * Per state, sorted single keys, followed by sorted low/high pairs of inclusive ranges.
     */
    private static final char[] _http_parser_trans_keys = init__http_parser_trans_keys_0();

    private static char[] init__http_parser_trans_keys_0() {
        char[] result = new char[] {};

        return result;
    }

    private static final byte[] _http_parser_single_lengths = init__http_parser_single_lengths_0();

    private static byte[] init__http_parser_single_lengths_0() {
        byte[] result = new byte[] {};

        return result;
    }

    private static final byte[] _http_parser_range_lengths = init__http_parser_range_lengths_0();

    private static byte[] init__http_parser_range_lengths_0() {
        byte[] result = new byte[] {};

        return result;
    }

    /**
     * Per state, the base slot that a key match offsets from before lookup in
     * _http_parser_indicies.
     */
    private static final short[] _http_parser_index_offsets = init__http_parser_index_offsets_0();

    private static short[] init__http_parser_index_offsets_0() {
        short[] result = new short[] {};

        return result;
    }

    /**
     * Maps a matched slot to a transition number, which indexes the target and action tables.
     */
    private static final byte[] _http_parser_indicies = init__http_parser_indicies_0();

    private static byte[] init__http_parser_indicies_0() {
        byte[] result = new byte[] {};

        return result;
    }

    private static final byte[] _http_parser_trans_targs = init__http_parser_trans_targs_0();

    private static byte[] init__http_parser_trans_targs_0() {
        byte[] result = new byte[] {};

        return result;
    }

    /**
     * Per transition, an offset into _http_parser_actions; zero means the transition runs no
     * actions.
     */
    private static final byte[] _http_parser_trans_actions = init__http_parser_trans_actions_0();

    private static byte[] init__http_parser_trans_actions_0() {
        byte[] result = new byte[] {};

        return result;
    }

    /**
     * Per state, an offset into _http_parser_actions for actions run at end of input.
     */
    private static final byte[] _http_parser_eof_actions = init__http_parser_eof_actions_0();

    private static byte[] init__http_parser_eof_actions_0() {
        byte[] result = new byte[] {0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 0};

        return result;
    }

    /**
     * Callbacks arrive in input order: onBegin, then the start-line parts, each header, onPayload
     * once on success, and onError whenever a check fails.
     */
    public static interface Listener {
        public void onBegin(int position);

        public void onMethod(CharSequence method);

        public void onPath(CharSequence method);

        public void onURI(CharSequence method);

        public void onVersion(CharSequence version);

        public void onCode(int code);

        public void onReason(CharSequence message);

        public void onHeader(CharSequence name, CharSequence... values);

        public void onError();

        public void onPayload(byte[] data /* non-null, can be empty */);

        public void onEnd(int position);

        public boolean wantPayload();

        public void wantPayload(boolean want);
    };

    /**
     * Ignores every callback, so subclasses override only what they need; wantPayload keeps its
     * own flag.
     */
    public static abstract class AbstractListener implements Listener {
        @Override public void onBegin(int position) {}
        @Override public void onMethod(CharSequence method) {}
        @Override public void onPath(CharSequence method) {}
        @Override public void onURI(CharSequence method) {}
        @Override public void onVersion(CharSequence version) {}
        @Override public void onCode(int code) {}
        @Override public void onReason(CharSequence message) {}
        @Override public void onHeader(CharSequence name, CharSequence... values) {}

        @Override public void onPayload(byte[] data /* non-null, can be empty */) {}
        @Override public void onError() {}
        @Override public void onEnd(int position) {}

        @Override public boolean wantPayload() { return want; }
        @Override public void wantPayload(boolean want) { this.want = want; }

        /**
         * When false, onPayload still fires but with an empty array instead of the remaining
         * bytes.
         */
        private boolean want = true; // emit data as "one big chunk"
    }

    public static void parseRequest(Listener l, byte[] data) {
        parseRequest(l, data, 0);
    }

    /**
     * Parsing starts at offset, but the payload still runs to the end of data.
     */
    public static void parseRequest(Listener l, byte[] data, int offset) {
        parse(l, data, offset, true);
    }

    public static void parseReply(Listener l, byte[] data) {
        parseReply(l, data, 0);
    }

    public static void parseReply(Listener l, byte[] data, int offset) {
        parse(l, data, offset, false);
    }

    /**
     * Shared by every header that has no value, so no array is allocated per call.
     */
    private static final CharSequence[] EMPTY = new CharSequence[0];
    private static final byte[] EMPTY_PAYLOAD = new byte[0];

    /**
     * Rejects a null listener or array before any callback fires. The request flag decides which
     * start-line tokens count as errors.
     */
    private static void parse(Listener l, byte[] data, int offset, boolean request) {
        if (l == null) {
            throw new IllegalArgumentException();
        }
        if (data == null) {
            throw new IllegalArgumentException();
        }

        // p is the current byte; q marks the start of a start-line token and f the start of a
        // header name or value.
        int cs, p = offset, pe, eof, q = offset, f = offset;
        String field = null;
        String value = null;
        // Set only once the payload action runs; it decides whether onError fires at the end.
        boolean complete = false;

        eof = -1;
        pe = data.length;

        cs = http_parser_start;

        l.onBegin(offset);

        // table-driven state machine; _goto_targ selects the section to resume at
        {
            int _klen;
            int _trans = 0;
            int _acts;
            int _nacts;
            int _keys;
            int _goto_targ = 0;

            // The switch has no breaks between cases, so each section falls into the next;
            // _goto_targ only picks the entry point.
            _goto: while (true) {
                switch (_goto_targ) {
                case 0:
                    // Empty input from offset skips matching, goes straight to end-of-input
                    // handling, and ends with onError.
                    if (p == pe) {
                        _goto_targ = 4;
                        continue _goto;
                    }
                    if (cs == 0) {
                        _goto_targ = 5;
                        continue _goto;
                    }
                case 1:
                    _match: do {
                        _keys = _http_parser_key_offsets[cs];
                        _trans = _http_parser_index_offsets[cs];
                        _klen = _http_parser_single_lengths[cs];
                        // Binary search over the state's single keys; a hit adds the key's
                        // position to the base slot.
                        if (_klen > 0) {
                            int _lower = _keys;
                            int _mid;
                            int _upper = _keys + _klen - 1;
                            while (true) {
                                if (_upper < _lower)
                                    break;

                                _mid = _lower + ((_upper - _lower) >> 1);
                                if (data[p] < _http_parser_trans_keys[_mid])
                                    _upper = _mid - 1;
                                else if (data[p] > _http_parser_trans_keys[_mid])
                                    _lower = _mid + 1;
                                else {
                                    _trans += (_mid - _keys);
                                    break _match;
                                }
                            }
                            // Skip past the single keys and their slots so the range search starts
                            // at the right place.
                            _keys += _klen;
                            _trans += _klen;
                        }

                        _klen = _http_parser_range_lengths[cs];
                        if (_klen > 0) {
                            int _lower = _keys;
                            int _mid;
                            // Ranges are low/high pairs, so _upper points at the last pair's low
                            // key.
                            int _upper = _keys + (_klen << 1) - 2;
                            while (true) {
                                if (_upper < _lower)
                                    break;

                                // Masking with ~1 keeps the midpoint an even distance from _lower,
                                // on a pair's low key; for _lower 4 and _upper 10 it gives 6.
                                _mid = _lower + (((_upper - _lower) >> 1) & ~1);
                                if (data[p] < _http_parser_trans_keys[_mid])
                                    _upper = _mid - 2;
                                else if (data[p] > _http_parser_trans_keys[_mid + 1])
                                    _lower = _mid + 2;
                                else {
                                    _trans += ((_mid - _keys) >> 1);
                                    break _match;
                                }
                            }
                            // If no key matched, the slot after all keys is the state's default
                            // transition.
                            _trans += _klen;
                        }
                    } while (false);

                    _trans = _http_parser_indicies[_trans];
                    cs = _http_parser_trans_targs[_trans];

                    if (_http_parser_trans_actions[_trans] != 0) {
                        _acts = _http_parser_trans_actions[_trans];
                        _nacts = (int) _http_parser_actions[_acts++];
                        while (_nacts-- > 0) {
                            switch (_http_parser_actions[_acts++]) {
                            // Action 0 reports an error only if the payload was not reached.
                            case 0:
                                { if (!complete) { l.onError(); } }
                                break;
                            case 1:
                                {q = p;}
                                break;
                            case 2:
                                {l.onURI(new String(data, q, p - q)); q = p;}
                                break;
                            // A status code in a request is reported as an error, yet the code is
                            // still parsed; text that is not an integer also calls onError.
                            case 3:
                                { if (request) { l.onError(); } try { l.onCode(Integer.parseInt(new String(data, q, p - q))); } catch (Throwable t) { l.onError(); }}
                                break;
                            case 4:
                                {l.onReason(new String(data, q, p - q));}
                                break;
                            // A method in a reply is reported as an error, but onMethod still
                            // fires.
                            case 7:
                                { if (! request) { l.onError(); } l.onMethod(new String(data, q, p - q)); }
                                break;
                            case 8:
                                {l.onPath(new String(data, q, p - q));}
                                break;
                            case 9:
                                {l.onVersion(new String(data, q, p - q));}
                                break;
                            case 10:
                                {field = new String(data, f, p - f);}
                                break;
                            // Ends a header line: reports the pending header if a name was seen,
                            // then clears both and moves f to the next line.
                            case 11:
                                { if (field != null) { onHeader(l, field, value); } value = null; field = null; f = p;}
                                break;
                            case 13:
                                { f = p; }
                                break;
                            case 14:
                                { value = new String(data, f, p - f); }
                                break;
                            // onEnd receives the position just past the current byte.
                            case 15:
                                {l.onEnd(p + 1);}
                                break;
                            // The last pending header is flushed first, since no following line
                            // will trigger action 11.
                            case 16:
                                {
                                    if (field != null) { onHeader(l, field, value); }
                                    complete = true;

                                    // The payload is every byte after p; with 100 bytes and p at
                                    // 89, len is 10 and covers data[90..99].
                                    int len = data.length - p - 1;
                                    byte[] payload = EMPTY_PAYLOAD;
                                    // With no remaining bytes or wantPayload false, listeners get
                                    // the shared empty array, never null.
                                    if (len > 0 && l.wantPayload()) {
                                        payload = new byte[len];
                                        System.arraycopy(data, p + 1, payload, 0, payload.length);
                                    }
                                    l.onPayload(payload);
                                }
                                break;
                            }
                        }
                    }

                case 2:
                    if (cs == 0) {
                        _goto_targ = 5;
                        continue _goto;
                    }
                    // Advance and match the next byte; at the end of input fall through to the end
                    // sections and leave the loop.
                    if (++p != pe) {
                        _goto_targ = 1;
                        continue _goto;
                    }
                case 4:
                    // end-of-input actions
                    if (p == eof) {
                        int __acts = _http_parser_eof_actions[cs];
                        int __nacts = (int) _http_parser_actions[__acts++];
                        while (__nacts-- > 0) {
                            switch (_http_parser_actions[__acts++]) {
                            case 0:
                                { if (!complete) { l.onError(); } }
                                break;
                            }
                        }
                    }
                case 5:
                }
                break;
            }
        }

        // Input that stops before the payload action, or hits the error state, is always reported
        // here.
        if (! complete) {
            l.onError();
        }
    }

    /**
     * Splits a header value on commas and trims each piece; "gzip, deflate" yields "gzip" and
     * "deflate".
     */
    private static void onHeader(Listener l, String k, String v) {
        CharSequence[] values = EMPTY;
        // A header seen with no value reaches the listener with the shared empty array.
        if (v != null) {
            String[] s = v.split(",");
            for(int i=0; i<s.length; ++i) {
                s[i] = s[i].trim();
            }
            values = s;
        }
        l.onHeader(k, values);
    }
}
