/*
 * Stand-in for the device image cache service.
 */
package com.amazon.sics;

public enum SicsImageState {
    Available, Downloaded
}
