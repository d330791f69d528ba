package com.amazon.slate.metrics;

import java.util.concurrent.TimeUnit;

import org.chromium.base.metrics.RecordHistogram;

public final class FocusTimeTracker {
	/**
	 * Null until a focus time is stored; while null, trackEditorActions records nothing.
	 */
	public Long mLastFocusNanos;

	/** Editor actions that are tracked; values match the EditorInfo IME action constants. */
	private enum EditorActionType {
		DONE(6),
		GO(2),
		SEND(4),
		NEXT(5),
		PREVIOUS(7);

		private final int mValue;

		EditorActionType(int value) {
			mValue = value;
		}

		int intValue() {
			return mValue;
		}
	}

	/**
	 * Track Search Box focus time ending in an Editor Action
	 *
	 * @param searchBoxId - id of the search box.
	 * @param actionInt - The integer value of the IME action
	 */
	public static void trackEditorActions(FocusTimeTracker focusTimeTracker, String searchBoxId, int actionInt) {
		// Stays null when actionInt matches no tracked constant; the method then returns without
		// recording.
		EditorActionType action = null;
		for (EditorActionType e: EditorActionType.values()) {
			if (e.intValue() == actionInt) {
				action = e;
				break;
			}
		}

		if (action == null) return;

		// Histogram name is the box id, an underscore and the enum name, e.g. "search" with GO
		// gives "search_GO".
		StringBuilder builder = new StringBuilder(searchBoxId)
				.append('_')
				.append(action.toString());

		Long focusNanos = focusTimeTracker.mLastFocusNanos;
		if (focusNanos != null) {
			// Elapsed time since the stored nanoTime reading, truncated to whole milliseconds:
			// 1,999,999 ns records as 1 ms.
			long delta = System.nanoTime() - focusNanos;
			RecordHistogram.recordLongTimesHistogram(
					TimeUnit.NANOSECONDS.toMillis(delta),
					builder.toString()
			);
		}
	}
}
