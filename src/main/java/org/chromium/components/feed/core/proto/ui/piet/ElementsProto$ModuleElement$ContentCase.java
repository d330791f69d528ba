/*
 * Names which member a ModuleElement one-of holds. Each constant's number equals that member's
 * field number, and 0 means no member is set.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum ElementsProto$ModuleElement$ContentCase implements Internal$EnumLite {
    MODULE_ELEMENT_DATA(3),
    MODULE_BINDING(2),
    CONTENT_NOT_SET(0);

    public final int value;

    ElementsProto$ModuleElement$ContentCase(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        return this.value;
    }
}
