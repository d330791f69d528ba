package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

/** Edge flags; each value is a single bit so they can be combined. */
public enum StylesProto$Borders$Edges implements Internal$EnumLite {
    /**
     * EDGES_UNSPECIFIED sets no bit. Combined values are sums; for example, START with BOTTOM is
     * 9.
     */
    EDGES_UNSPECIFIED(0),
    START(1),
    TOP(2),
    END(4),
    BOTTOM(8);

    public final int value;

    StylesProto$Borders$Edges(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
