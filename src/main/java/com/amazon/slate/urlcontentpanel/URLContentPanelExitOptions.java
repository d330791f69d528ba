/*
 * An abstract class with no fields or methods of its own.
 */
package com.amazon.slate.urlcontentpanel;

public abstract class URLContentPanelExitOptions {
}
