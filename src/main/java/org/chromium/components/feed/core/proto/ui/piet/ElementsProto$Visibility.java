/*
 * Enum of four visibility values, each carrying the number used for it on the wire.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum ElementsProto$Visibility implements Internal$EnumLite {
    VISIBILITY_UNSPECIFIED(0),
    VISIBLE(1),
    INVISIBLE(2),
    GONE(3);
    
    public final int value;

    private ElementsProto$Visibility(int value) {
        this.value = value;
    }

    /**
     * Maps a wire number back to its constant. Any number outside 0 to 3 gives null, which parsing
     * uses to detect unknown values.
     */
    public static ElementsProto$Visibility forNumber(int number) {
        if (number == 0) {
            return VISIBILITY_UNSPECIFIED;
        }
        if (number == 1) {
            return VISIBLE;
        }
        if (number == 2) {
            return INVISIBLE;
        }
        if (number != 3) {
            return null;
        }
        return GONE;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
