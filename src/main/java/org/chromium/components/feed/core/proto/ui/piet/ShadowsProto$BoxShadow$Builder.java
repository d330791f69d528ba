/*
 * Builder for the box-shadow message. Its constructor seeds the base builder with the message's
 * shared immutable default instance and ignores its argument, which the message's builder case
 * passes as null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ShadowsProto$BoxShadow$Builder extends
    GeneratedMessageLite$Builder<
      ShadowsProto$BoxShadow, ShadowsProto$BoxShadow$Builder> implements
    MessageLiteOrBuilder {
  // The parameter is unused.
  public ShadowsProto$BoxShadow$Builder(ShadowsProto$1 unused) {
    super(ShadowsProto$BoxShadow.DEFAULT_INSTANCE);
  }
}
