/*
 * Final class with no members; an instance is passed as the first argument to N.MYPBa5jY by
 * CookieBridgeTrendsTask.
 */
package com.amazon.slate.cookies;

public final class CookieBridge {
}
