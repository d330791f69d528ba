/*
 * Typed builder for BindingRefsProto$StyleBindingRef; its behaviour is inherited unchanged from
 * the protobuf-lite GeneratedMessageLite$Builder base.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BindingRefsProto$StyleBindingRef$Builder extends GeneratedMessageLite$Builder<
    BindingRefsProto$StyleBindingRef, BindingRefsProto$StyleBindingRef$Builder> implements MessageLiteOrBuilder {
  // The argument is unused; callers pass null.
  public BindingRefsProto$StyleBindingRef$Builder(BindingRefsProto$1 unused) {
    // Seeds the builder with the shared default instance.
    super(BindingRefsProto$StyleBindingRef.DEFAULT_INSTANCE);
  }
}
