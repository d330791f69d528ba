/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.amazon.slate;

public interface ToastCreator {
}
