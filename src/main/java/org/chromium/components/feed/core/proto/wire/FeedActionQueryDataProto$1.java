/*
 * Empty abstract marker type, taken but ignored by the three builder constructors.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class FeedActionQueryDataProto$1 {}
