package com.amazon.cloud9.instantshare.common.utils;

/**
 * Handed to the authentication check request, which keeps it and calls no member of it.
 */
public class Base64Helper {
}
