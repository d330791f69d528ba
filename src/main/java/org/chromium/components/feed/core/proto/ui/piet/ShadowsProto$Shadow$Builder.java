/*
 * Builder for the shadow message. Its constructor seeds the base builder with the message's shared
 * immutable default instance and ignores its argument, which the message's builder case passes as
 * null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ShadowsProto$Shadow$Builder extends
    GeneratedMessageLite$Builder<
      ShadowsProto$Shadow, ShadowsProto$Shadow$Builder> implements
    MessageLiteOrBuilder {
  // The parameter is unused.
  public ShadowsProto$Shadow$Builder(ShadowsProto$1 unused) {
    super(ShadowsProto$Shadow.DEFAULT_INSTANCE);
  }
}
