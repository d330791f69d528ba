/*
 * Empty abstract type; the ClientInfo builder constructor takes it as a parameter and ignores it.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class ClientInfoProto$1 {}
