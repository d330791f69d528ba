/*
 * Stand-in for the chipset vendor's performance hints: a device without them, where every lock
 * request fails (-1).
 */
package org.codeaurora;

public class Performance {

    public int perfLockAcquire(final int duration, final int[] list) {
        return -1;
    }

    public int perfLockRelease() {
        return -1;
    }
}
