/*
 * Empty abstract class; the builder constructors take it as a parameter they ignore.
 */
package org.chromium.components.feed.core.proto.ui.piet;

public abstract class ImagesProto$1 {}
