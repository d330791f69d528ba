/*
 * Empty abstract type whose only role here is as the builder constructor's parameter type.
 */
package org.chromium.components.feed.core.proto.ui.action;

public abstract class FeedActionPayloadProto$1 {
}
