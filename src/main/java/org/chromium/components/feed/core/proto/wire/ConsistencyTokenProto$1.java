/*
 * Empty abstract type; the ConsistencyToken builder constructor takes it as a parameter and
 * ignores it.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class ConsistencyTokenProto$1 {}
