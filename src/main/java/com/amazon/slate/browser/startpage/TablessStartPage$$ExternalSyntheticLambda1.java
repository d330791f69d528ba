/*
 * Holds no members; updateForUrl hands a new instance to the URL handler it builds.
 */
package com.amazon.slate.browser.startpage;

public final class TablessStartPage$$ExternalSyntheticLambda1 {
}
