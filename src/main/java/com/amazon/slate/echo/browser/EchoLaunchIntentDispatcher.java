/*
 * Routes launch intents before the standard dispatcher sees them. A share intent carrying a DIAL
 * parameter is parsed as JSON and, when InstantShare pairing is on, relaunched as an intent to
 * InstantShareIntentRouterActivity; in every case it goes no further. A Silk deep link aimed at
 * custom tabs is copied, given a session binder and the options from its query string, and
 * dispatched again through the creator's dispatcher. Any other intent falls through to the
 * parent's dispatch.
 */
package com.amazon.slate.echo.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import com.amazon.components.instant_share.InstantShareIntentRouterActivity;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.intent.SilkDeepLinkParser;

import gen.base_module.R;

import org.chromium.base.IntentUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.json.JSONException;
import org.json.JSONObject;

public final class EchoLaunchIntentDispatcher extends LaunchIntentDispatcher {

    public final Activity mActivity;
    public final Intent mIntent;

    public EchoLaunchIntentDispatcher(Activity activity, Intent intent) {
        super(activity, intent);
        mActivity = activity;
        mIntent = intent;
    }

    /**
     * Returns as soon as a branch settles the action; only an intent that is neither an
     * InstantShare intent nor a Silk custom-tabs deep link reaches the parent's dispatch.
     */
    @Override
    public final @LaunchIntentDispatcher.Action int dispatch() {
        // Intercept and handle the intent if InstantShare pairing is on and the intent is received
        // after the user pairs with the InstantShare clients.
        int action = LaunchIntentDispatcher.Action.CONTINUE;
        if ("com.amazon.cloud9.action.share".equals(mIntent.getAction())
                && IntentUtils.safeHasExtra(mIntent, "com.amazon.extra.DIAL_PARAM")) {
            // An InstantShare intent is not dispatched further, even when pairing is off or its
            // parameters cannot be read.
            action = 2;
            // The pairing switch reads as on when the key has never been written.
            if (KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                    "instant_share_pairing_switch", true)) {
                String dialParam =
                        IntentUtils.safeGetStringExtra(mIntent, "com.amazon.extra.DIAL_PARAM");
                try {
                    // getString and getInt throw JSONException when clientAddress or clientPort is
                    // missing or of the wrong kind, which skips the launch and leaves action at 2.
                    // For example, parameters with clientAddress and clientPort 8080 but no
                    // deviceName start the router with the default device name string.
                    JSONObject params = new JSONObject(dialParam);
                    String clientAddress = params.getString("clientAddress");
                    int clientPort = params.getInt("clientPort");
                    String deviceName =
                            params.has("deviceName")
                                    ? params.getString("deviceName")
                                    : mActivity.getString(
                                            R.string.instant_share_server_default_device_name);
                    Intent instantShareIntent =
                            new Intent(mActivity, InstantShareIntentRouterActivity.class);
                    instantShareIntent.putExtra("clientAddress", clientAddress);
                    instantShareIntent.putExtra("clientPort", clientPort);
                    instantShareIntent.putExtra("deviceName", deviceName);
                    IntentUtils.safeStartActivity(mActivity, instantShareIntent, null);
                    // Only a fully parsed parameter reaches this line, so only a successful launch
                    // asks for the activity to finish.
                    action = LaunchIntentDispatcher.Action.FINISH_ACTIVITY;
                } catch (JSONException e) {
                    Log.e(
                            "cr_InstantShareIntentRouterActivity",
                            "Could not launch InstantShare Intent",
                            e);
                    // Each parse failure adds one sample of value 1 to the launch-error count
                    // histogram.
                    RecordHistogram.recordCount100Histogram(
                            1, "InstantShare.InstantShareIntentRouterActivity.LaunchError");
                }
            }
        }

        // Any action other than CONTINUE came from the InstantShare branch and is returned
        // unchanged.
        if (action != Action.CONTINUE) {
            return action;
        } else if (SilkDeepLinkParser.isSilkDeepLinkIntentToCustomTabs(mIntent)) {
            // Generic Silk deeplink; send it down the custom-tabs path.

            Intent unwrappedIntent = null;

            if (SilkDeepLinkParser.isSilkDeepLinkIntentToCustomTabs(mIntent)) {
                // Copy the intent, preserving all its extras.
                Intent copiedIntent = new Intent(mIntent);

                Bundle bundle = new Bundle();
                Binder callbacks = new Binder();
                try {
                    // The new Binder gives the copy a custom-tabs session extra; if putBinder
                    // throws, the failure is only logged and the bundle is merged without it.
                    bundle.putBinder("android.support.customtabs.extra.SESSION", callbacks);
                } catch (Throwable e) {
                    Log.e("cr_IntentUtils", "putBinder failed on bundle " + bundle);
                }
                // putExtras merges, so the copy keeps every extra of the original plus the
                // session.
                copiedIntent.putExtras(bundle);

                // Without data, or without a url query parameter, unwrappedIntent stays null and
                // the deep link is rejected below.
                Uri data = mIntent.getData();
                if (null != data) {
                    String url = data.getQueryParameter("url");
                    if (url != null) {
                        // The embedded url replaces the deep link as the copy's data; for example
                        // a query of url=X&cursor=true yields data X and a cursor extra of true,
                        // while flags that are absent default to false.
                        copiedIntent.setData(Uri.parse(url));
                        copiedIntent.putExtra(
                                "cursor",
                                data.getBooleanQueryParameter("cursor", false));
                        copiedIntent.putExtra(
                                "hideMenuButton", data.getBooleanQueryParameter("hideMenuButton", false));
                        copiedIntent.putExtra(
                                "hideCloseButton",
                                data.getBooleanQueryParameter("hideCloseButton", false));
                        String timeout = data.getQueryParameter("timeout");
                        Log.i(
                                "cr_SilkDeepLinkParser",
                                "Processing timeout. Timeout value: "
                                        + timeout
                                        + ", ");
                        if (timeout != null) {
                            try {
                                // A non-numeric or out-of-range value such as 12s or 99999999999
                                // throws here, so no timeout extra is added and processing carries
                                // on.
                                int timeoutInt = Integer.valueOf(timeout);
                                copiedIntent.putExtra("timeout", timeoutInt);
                            } catch (NumberFormatException e) {
                                // Timeout value is not an integer value so ignore the value.
                                Log.w(
                                        "cr_SilkDeepLinkParser",
                                        "Timeout value" + " must " + "be of integer format, but was: "
                                                + timeout,
                                        e);
                            }
                        }
                        String source = data.getQueryParameter("source");
                        Log.i(
                                "cr_SilkDeepLinkParser",
                                "Processing SOURCE_QUERY_PARAM." +
                                        " SOURCE_QUERY_PARAM value: "
                                        + source
                                        + ", ");
                        // source and campaignId are put even when absent, as null string extras.
                        copiedIntent.putExtra("source", source);
                        String campaignId = data.getQueryParameter("campaignId");
                        Log.i(
                                "cr_SilkDeepLinkParser",
                                "Processing CAMPAIGN_ID_QUERY_PARAM." +
                                        " CAMPAIGN_ID_QUERY_PARAM value: "
                                        + campaignId
                                        + ", ");
                        copiedIntent.putExtra("campaignId", campaignId);
                        unwrappedIntent = copiedIntent;
                    }
                }
            }

            if (unwrappedIntent != null) {
                // The rewritten intent goes back through the registered creator, so the dispatcher
                // it builds decides the final action.
                LaunchIntentDispatcher dispatcher =
                        LaunchIntentDispatcher.creator
                                .createLaunchIntentDispatcher(mActivity, unwrappedIntent);
                return dispatcher.dispatch();
            } else {
                Log.e(
                        "cr_EchoLaunchIntentDispatcher",
                        String.format(
                                "Rejecting malformed Silk custom-tabs deeplink with URI: %s",
                                mIntent.getData()));
                // Finishing here means a malformed deep link never reaches the parent's dispatch.
                return Action.FINISH_ACTIVITY;
            }
        } else {
            // Finally, defer to base behavior if the intent was not handled.
            return super.dispatch();
        }
    }
}
