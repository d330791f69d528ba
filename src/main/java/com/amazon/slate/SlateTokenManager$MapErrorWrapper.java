/*
 * Mutable holder for one MAPError, replaceable behind a final reference.
 */
package com.amazon.slate;

import com.amazon.identity.auth.device.api.MAPError;

public final class SlateTokenManager$MapErrorWrapper {
    public MAPError mMapError;
}
