/*
 * Final class with no fields or methods, so it has no behaviour.
 */
package com.amazon.slate;

public final class SlateApplicationEMADataLogger {
}
