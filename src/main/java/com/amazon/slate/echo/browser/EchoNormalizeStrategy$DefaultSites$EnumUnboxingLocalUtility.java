/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.amazon.slate.echo.browser;

public abstract class EchoNormalizeStrategy$DefaultSites$EnumUnboxingLocalUtility {
}
