/*
 * Declares an empty interface, usable only as a type.
 */
package com.amazon.slate.browser.favicon;

public interface LargeIconBridgeFacade {

}
