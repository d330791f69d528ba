/*
 * Builds a StreamToken by editing a private copy of the message. Each setter calls copyOnWrite
 * first so that a message already built from this builder is not changed, then sets the field and
 * its presence bit. The constructor argument is ignored, and the builder starts from the shared
 * default instance.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$StreamToken$Builder extends GeneratedMessageLite$Builder<
    StreamDataProto$StreamToken, StreamDataProto$StreamToken$Builder> implements
    MessageLiteOrBuilder {
  public StreamDataProto$StreamToken$Builder(StreamDataProto$1 unused) {
    super(StreamDataProto$StreamToken.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional string content_id = 1;</code>
   */
  public StreamDataProto$StreamToken$Builder setContentId(String value) {
    copyOnWrite();
    StreamDataProto$StreamToken instance = this.instance;
    // A null is rejected before anything is changed, so bit 1 is set only together with a real
    // value.
    if (value == null) {
      throw new NullPointerException();
    }
    instance.bitField0_ |= 1;
    instance.contentId_ = value;
    return this;
  }

  /**
   * <code>optional string parent_id = 2;</code>
   */
  public StreamDataProto$StreamToken$Builder setParentId(String value) {
    copyOnWrite();
    StreamDataProto$StreamToken instance = this.instance;
    if (value == null) {
      throw new NullPointerException();
    }
    // Bit 2 marks the parent id as present, so writeTo emits field 2.
    instance.bitField0_ |= 2;
    instance.parentId_ = value;
    return this;
  }
}
