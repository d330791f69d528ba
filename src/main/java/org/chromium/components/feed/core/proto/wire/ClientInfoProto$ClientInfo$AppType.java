/*
 * Maps app types to their wire numbers 0 to 3 and back. forNumber returns null for any other
 * number, and ClientInfo's parser then keeps that value as an unknown field instead of setting
 * appType_.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.Internal$EnumLite;

public enum ClientInfoProto$ClientInfo$AppType implements Internal$EnumLite {
    UNKNOWN_APP(0),
    GSA(1),
    CHROME(2),
    TEST_APP(3);
    
    public final int value;

    ClientInfoProto$ClientInfo$AppType(int i) {
        this.value = i;
    }

    public final int getNumber() {
        return this.value;
    }

    public static ClientInfoProto$ClientInfo$AppType forNumber(int i) {
        if (i == 0) {
            return UNKNOWN_APP;
        }
        if (i == 1) {
            return GSA;
        }
        if (i == 2) {
            return CHROME;
        }
        if (i != 3) {
            return null;
        }
        return TEST_APP;
    }
}
