/*
 * Empty abstract type; the builders shown take it only as an ignored constructor argument.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class FeedActionProto$1 {}
