/*
 * Only a package-private constructor, which throws, so no instance can exist.
 */
package com.amazon.android.os;

public final class MultipleProfileHelper {
    MultipleProfileHelper() {
        throw new RuntimeException("Stub!");
    }
}
