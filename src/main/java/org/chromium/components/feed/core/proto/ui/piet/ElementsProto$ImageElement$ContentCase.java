/*
 * Names which branch of the image element's content choice is set, carrying that branch's field
 * number, with 0 meaning none is set.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum ElementsProto$ImageElement$ContentCase implements Internal$EnumLite {
    IMAGE(3),
    IMAGE_BINDING(2),
    CONTENT_NOT_SET(0);
    
    public final int value;

    ElementsProto$ImageElement$ContentCase(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        return this.value;
    }
}
