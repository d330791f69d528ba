/*
 * Holds one int value, fixed at construction and never changed.
 */
package com.amazon.slate;

public final class SlateActivityIntHolder {
    public final int value;

    public SlateActivityIntHolder(int i) {
        this.value = i;
    }
}
