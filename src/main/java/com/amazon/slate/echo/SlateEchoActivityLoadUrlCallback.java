/*
 * Callback that receives the LoadUrlParams for a view-URL intent and merges extra content headers,
 * worked out by IntentHandler from the intent and URL, into the params' verbatim headers. It then
 * hands the params and the intent to a new EchoIntentHandlerDelegate, which processes the view
 * intent.
 */
package com.amazon.slate.echo;

import android.content.Intent;

import com.amazon.slate.echo.intent.EchoIntentHandlerDelegate;
import com.amazon.slate.echo.userperceivedfailure.EchoUPFMetricHandler;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.content_public.browser.LoadUrlParams;

public final class SlateEchoActivityLoadUrlCallback implements Callback {
    public final SlateEchoActivity activity;
    public final Intent intent;
    public final String url;

    public SlateEchoActivityLoadUrlCallback(
            SlateEchoActivity _activity, Intent _intent, String _url) {
        this.activity = _activity;
        this.intent = _intent;
        this.url = _url;
    }

    @Override
    public final void onResult(Object object) {
        LoadUrlParams params = (LoadUrlParams) object;
        EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
        String mVerbatimHeaders = params.mVerbatimHeaders;
        Intent intent = this.intent;
        String url = this.url;
        String maybeAddAdditionalContentHeaders =
                IntentHandler.maybeAddAdditionalContentHeaders(intent, url, mVerbatimHeaders);
        // The params object is changed in place before processUrlViewIntent runs, so the delegate
        // sees the merged headers rather than the original ones.
        params.mVerbatimHeaders = maybeAddAdditionalContentHeaders;
        new EchoIntentHandlerDelegate(activity).processUrlViewIntent(params, intent);
    }
}
