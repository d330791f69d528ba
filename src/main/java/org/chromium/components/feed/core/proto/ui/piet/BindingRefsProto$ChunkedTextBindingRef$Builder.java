/*
 * Typed builder for BindingRefsProto$ChunkedTextBindingRef; it adds nothing to the protobuf-lite
 * GeneratedMessageLite$Builder base except the message and builder types.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BindingRefsProto$ChunkedTextBindingRef$Builder extends GeneratedMessageLite$Builder<
    BindingRefsProto$ChunkedTextBindingRef, BindingRefsProto$ChunkedTextBindingRef$Builder> implements MessageLiteOrBuilder {
  // The argument is unused; callers pass null.
  public BindingRefsProto$ChunkedTextBindingRef$Builder(BindingRefsProto$1 unused) {
    // Starts the builder from the shared default instance, so both fields begin unset.
    super(BindingRefsProto$ChunkedTextBindingRef.DEFAULT_INSTANCE);
  }
}
