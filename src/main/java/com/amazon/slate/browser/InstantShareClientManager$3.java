package com.amazon.slate.browser;

/**
 * The callback of the PIN dialog's cancel-pairing request: the request only checks that it is set,
 * for either outcome, and calls no member of it.
 */
public class InstantShareClientManager$3 {
}
