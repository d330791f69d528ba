/*
 * Builder for ClientInfo messages, started from the frozen default instance; its constructor
 * ignores its argument, and ClientInfo's dynamicMethod passes null.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ClientInfoProto$ClientInfo$Builder extends GeneratedMessageLite$Builder<ClientInfoProto$ClientInfo, ClientInfoProto$ClientInfo$Builder> implements MessageLiteOrBuilder {
    public ClientInfoProto$ClientInfo$Builder(ClientInfoProto$1 unused) {
        super(ClientInfoProto$ClientInfo.DEFAULT_INSTANCE);
    }
}
