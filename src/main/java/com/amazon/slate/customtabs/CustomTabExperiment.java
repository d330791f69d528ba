/*
 * Declares an empty final class with no fields or behaviour.
 */
package com.amazon.slate.customtabs;

public final class CustomTabExperiment {}
