/*
 * Builder for StreamUploadableAction that has no setters of its own; it starts from the shared
 * default instance, uses only inherited builder methods and ignores its constructor argument.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$StreamUploadableAction$Builder extends GeneratedMessageLite$Builder<
    StreamDataProto$StreamUploadableAction,
    StreamDataProto$StreamUploadableAction$Builder> implements
    MessageLiteOrBuilder {
  public StreamDataProto$StreamUploadableAction$Builder(StreamDataProto$1 unused) {
    super(StreamDataProto$StreamUploadableAction.DEFAULT_INSTANCE);
  }
}
