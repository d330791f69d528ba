/*
 * Empty abstract type used as the content id builder's constructor parameter.
 */
package org.chromium.components.feed.core.proto.wire;

public abstract class ContentIdBuilderToken {}
