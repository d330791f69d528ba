/*
 * An empty abstract class in the metrics package that declares no members.
 */
package com.amazon.slate.metrics;

public abstract class FocusTimeTrackerEditorActionUtility {
}
