/*
 * Names which member of Frame's style-scope oneof is set, and pairs each case with its wire field
 * number.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum PietProto$Frame$FrameStyleScopeCase implements Internal$EnumLite {
    STYLESHEET_ID(2),
    STYLESHEET(3),
    /**
     * Zero marks that neither the stylesheet id nor the inline stylesheet is set.
     */
    FRAMESTYLESCOPE_NOT_SET(0);

    public final int value;

    PietProto$Frame$FrameStyleScopeCase(int i) {
        this.value = i;
    }

    @Override
    public int getNumber() {
        return this.value;
    }
}
