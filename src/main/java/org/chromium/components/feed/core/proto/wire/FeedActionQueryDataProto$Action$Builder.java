/*
 * Builder for Action that hands the library builder Action's frozen DEFAULT_INSTANCE as its
 * starting prototype; the marker constructor argument is ignored, and NEW_BUILDER passes null for
 * it.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionQueryDataProto$Action$Builder
        extends GeneratedMessageLite$Builder<FeedActionQueryDataProto$Action, FeedActionQueryDataProto$Action$Builder>
        implements MessageLiteOrBuilder {
    public FeedActionQueryDataProto$Action$Builder(FeedActionQueryDataProto$1 unused) {
        super(FeedActionQueryDataProto$Action.DEFAULT_INSTANCE);
    }
}
