/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.slate.hub;

public final class SlateHubProviderCustomizer {}
