/*
 * Maps platform types to wire numbers 0 to 2 and back. forNumber returns null for any other
 * number, so ClientInfo's parser stores that value as an unknown field and leaves platformType_
 * and its presence bit unset.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.Internal$EnumLite;

public enum ClientInfoProto$ClientInfo$PlatformType implements Internal$EnumLite {
    UNKNOWN_PLATFORM(0),
    ANDROID_ID(1),
    IOS(2);
    
    public final int value;

    ClientInfoProto$ClientInfo$PlatformType(int i) {
        this.value = i;
    }

    public final int getNumber() {
        return this.value;
    }

    public static ClientInfoProto$ClientInfo$PlatformType forNumber(int i) {
        if (i == 0) {
            return UNKNOWN_PLATFORM;
        }
        if (i == 1) {
            return ANDROID_ID;
        }
        if (i != 2) {
            return null;
        }
        return IOS;
    }
}
