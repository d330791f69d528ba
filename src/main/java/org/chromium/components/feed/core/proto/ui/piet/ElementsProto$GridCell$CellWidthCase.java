/*
 * Case values for the cell-width oneof of GridCell: WIDTH is field 4, WIDTH_BINDING field 5, and 0
 * means no member is set.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum ElementsProto$GridCell$CellWidthCase implements Internal$EnumLite {
    WIDTH(4),
    WIDTH_BINDING(5),
    CELLWIDTH_NOT_SET(0);
    
    public final int value;

    private ElementsProto$GridCell$CellWidthCase(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        return this.value;
    }
}
