/*
 * Lists font weights with wire numbers 0 to 6, where 0 means unspecified, and maps numbers back to
 * constants.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum StylesProto$Font$FontWeight implements Internal$EnumLite {
    FONT_WEIGHT_UNSPECIFIED(0),
    THIN(1),
    LIGHT(2),
    REGULAR(3),
    MEDIUM(4),
    BOLD(5),
    BLACK(6);
    
    public final int value;

    @Override
    public final int getNumber() {
        return this.value;
    }

    /**
     * Returns null for any number outside 0 to 6, such as 7, so callers must handle an
     * unrecognized weight.
     */
    public static StylesProto$Font$FontWeight forNumber(int value) {
        switch (value) {
            case 0:
                return FONT_WEIGHT_UNSPECIFIED;
            case 1:
                return THIN;
            case 2:
                return LIGHT;
            case 3:
                return REGULAR;
            case 4:
                return MEDIUM;
            case 5:
                return BOLD;
            case 6:
                return BLACK;
            default:
                return null;
        }
    }

    StylesProto$Font$FontWeight(int value) {
        this.value = value;
    }
}
