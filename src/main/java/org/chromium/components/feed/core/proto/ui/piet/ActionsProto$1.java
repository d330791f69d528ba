package org.chromium.components.feed.core.proto.ui.piet;

// Placeholder type that only appears in the builder constructors' signatures.
public abstract class ActionsProto$1 {
}
