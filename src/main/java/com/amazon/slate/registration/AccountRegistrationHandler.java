/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.amazon.slate.registration;

public interface AccountRegistrationHandler {}
