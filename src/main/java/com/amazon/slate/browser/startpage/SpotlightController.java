/*
 * Marker interface with no methods; implementers share only the type.
 */
package com.amazon.slate.browser.startpage;

public interface SpotlightController {
}
