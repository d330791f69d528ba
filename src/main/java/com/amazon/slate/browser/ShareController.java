/*
 * Shares a URL as plain text through the Android send intent, using a lazily created singleton or
 * a fresh instance. Each instance starts with the application context from ContextUtils and can be
 * pointed at another context with setContext. shareUrl does nothing without a context or a URL,
 * and records a metric only when an activity was started.
 */
package com.amazon.slate.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.IntentHandler;

public final class ShareController {
    public Context mContext;
    private static ShareController sInstance;

    /**
     * Created on the first call; later calls return the same instance with whatever context was
     * last set on it.
     */
    public static ShareController getInstance() {
        if (sInstance == null) sInstance = new ShareController();
        return sInstance;
    }

    /** Shares from this context from now on. */
    public void setContext(Context context) {
        mContext = context;
    }

    public ShareController() {
        Context context = ContextUtils.sApplicationContext;
        mContext = context;
    }

    public final void shareUrl(String title, String url) {
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            IntentHandler.startActivityForTrustedIntentInternal(mContext, intent, null);
            RecordHistogram.recordCount100Histogram(1, "Intent.ShareAction");
        } catch (ActivityNotFoundException e) {
            Log.e(
                    "cr_ShareController",
                    String.format(
                            Locale.getDefault(),
                            "Activity not found to share (title: %s || url:%s) :: %s",
                            title,
                            url,
                            e));
        }
    }
}
