/*
 * Callback that casts each result to Boolean and does nothing further.
 */
package com.amazon.slate.browser.toolbar;

import org.chromium.base.Callback;

public final class SlateToolbarCommon$IgnoredReadingListCallback implements Callback {
	@Override
	public final void onResult(Object obj) {
		Boolean result = (Boolean) obj;
	}
}
