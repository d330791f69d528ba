/*
 * Builder for UiContext; it extends the extendable builder so extensions can be set, starts from
 * the shared default instance and ignores its constructor argument.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$UiContext$Builder extends GeneratedMessageLite$ExtendableBuilder<
    StreamDataProto$UiContext, StreamDataProto$UiContext$Builder> implements
    MessageLiteOrBuilder {
  public StreamDataProto$UiContext$Builder(StreamDataProto$1 unused) {
    super(StreamDataProto$UiContext.DEFAULT_INSTANCE);
  }
}
