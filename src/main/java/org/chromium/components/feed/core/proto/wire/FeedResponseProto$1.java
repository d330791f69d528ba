/*
 * Empty abstract type used as the unused parameter type of the builders' constructors.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class FeedResponseProto$1 {}
