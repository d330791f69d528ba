/*
 * Marker type for the builder constructors; each caller shown passes null for it.
 */
package org.chromium.components.feed.core.proto.ui.piet;

public abstract class PietProto$1 {}
