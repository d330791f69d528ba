/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.amazon.identity.auth.device.dataobject;

public class Scope {
}
