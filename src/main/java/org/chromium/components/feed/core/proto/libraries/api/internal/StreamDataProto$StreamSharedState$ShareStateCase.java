/*
 * Names which member of the shared-state oneof is set; each constant carries the field number kept
 * in shareStateCase_, with 0 meaning none is set.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.Internal$EnumLite;

public enum StreamDataProto$StreamSharedState$ShareStateCase implements Internal$EnumLite {
    PIET_SHARED_STATE_ITEM(2),
    SHARESTATE_NOT_SET(0);
    
    public final int value;

    StreamDataProto$StreamSharedState$ShareStateCase(int i) {
        this.value = i;
    }

    @Override // com.google.protobuf.Internal.EnumLite
    public int getNumber() {
        return this.value;
    }
}
