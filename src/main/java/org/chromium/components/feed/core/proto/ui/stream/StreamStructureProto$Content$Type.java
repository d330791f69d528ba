/*
 * Content type values and their wire numbers, UNKNOWN_CONTENT 0 and PIET 1. forNumber maps a wire
 * number back to its constant and returns null for any other number, which lets parsers tell
 * unrecognized values apart.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.Internal$EnumLite;

public enum StreamStructureProto$Content$Type implements Internal$EnumLite {
    UNKNOWN_CONTENT(0),
    PIET(1);
    
    public final int value;

    private StreamStructureProto$Content$Type(int value) {
        this.value = value;
    }

    public static StreamStructureProto$Content$Type forNumber(int value) {
        if (value == 0) {
            return UNKNOWN_CONTENT;
        }
        if (value != 1) {
            return null;
        }
        return PIET;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
