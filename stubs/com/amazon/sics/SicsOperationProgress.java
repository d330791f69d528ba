/*
 * Stand-in for the device image cache service.
 */
package com.amazon.sics;

public enum SicsOperationProgress {
    Current, Previous
}
