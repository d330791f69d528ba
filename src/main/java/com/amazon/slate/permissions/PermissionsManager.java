/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.slate.permissions;

public final class PermissionsManager {}
