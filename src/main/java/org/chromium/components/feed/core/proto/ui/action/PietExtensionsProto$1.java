/*
 * Empty abstract type, used here as the ignored parameter type of builder constructors.
 */
package org.chromium.components.feed.core.proto.ui.action;

public abstract class PietExtensionsProto$1 {}
