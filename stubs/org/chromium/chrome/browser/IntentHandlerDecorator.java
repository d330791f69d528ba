// Stand-in for the older Chromium engine's org.chromium.chrome.browser.IntentHandlerDecorator: hands an intent
// that an activity was started with to its IntentHandler.
package org.chromium.chrome.browser;

import android.content.Context;
import android.content.Intent;

public class IntentHandlerDecorator {
    public final IntentHandler mIntentHandler;

    public IntentHandlerDecorator(IntentHandler intentHandler) {
        mIntentHandler = intentHandler;
    }

    /** @return whether the intent was handled (it asked for a page or a search). */
    public boolean onNewIntent(Context context, Intent intent) {
        return mIntentHandler.onNewIntent(context, intent);
    }
}
