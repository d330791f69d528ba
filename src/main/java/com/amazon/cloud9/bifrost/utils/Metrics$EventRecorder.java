/*
 * Declares a final class with no fields or methods.
 */
package com.amazon.cloud9.bifrost.utils;

public final class Metrics$EventRecorder {

}
