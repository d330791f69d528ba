// Stand-in for the Chromium engine's org.chromium.chrome.browser.IntentHandler: reads what an intent asks of
// the browser: the URL, the tab to bring forward, how to open it.
package org.chromium.chrome.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import org.chromium.base.IntentUtils;

public class IntentHandler {
    public static final String EXTRA_OPEN_NEW_INCOGNITO_TAB = "com.google.android.apps.chrome.EXTRA_OPEN_NEW_INCOGNITO_TAB";
    public static final String EXTRA_INCOGNITO_MODE = "org.chromium.chrome.browser.incognito_mode";
    public static final String TAB_ID_EXTRA = "com.android.chrome.tab_id";
    public static final String EXTRA_REUSE_URL_MATCHING_TAB = "REUSE_URL_MATCHING_TAB_ELSE_NEW_TAB";
    public static final String EXTRA_CREATE_NEW_TAB = "create_new_tab";
    public static final int PAGE_TRANSITION_LINK_FROM_API = 0x8000000 | 0x1;

    /** How the tab of an intent opens. */
    public static class TabOpenType {
        public static final int OPEN_NEW_TAB = 0;
        public static final int REUSE_URL_MATCHING_TAB_ELSE_NEW_TAB = 1;
        public static final int REUSE_APP_ID_MATCHING_TAB_ELSE_NEW_TAB = 2;
        public static final int CLOBBER_CURRENT_TAB = 3;
        public static final int BRING_TAB_TO_FRONT = 4;
        public static final int OPEN_NEW_INCOGNITO_TAB = 5;
    }

    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        String url = data.toString().trim();
        return url.isEmpty() ? null : url;
    }

    public static int getBringTabToFrontId(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(TAB_ID_EXTRA, -1);
    }

    public static String getApplicationId(Intent intent) {
        return IntentUtils.safeGetStringExtra(intent, Browser.EXTRA_APPLICATION_ID);
    }

    public static boolean hasAnyIncognitoExtra(Bundle extras) {
        return extras != null
                && (extras.getBoolean(EXTRA_OPEN_NEW_INCOGNITO_TAB, false)
                        || extras.getBoolean(EXTRA_INCOGNITO_MODE, false));
    }

    public static int getTabOpenType(Intent intent) {
        if (getBringTabToFrontId(intent) != -1) {
            return TabOpenType.BRING_TAB_TO_FRONT;
        }
        if (hasAnyIncognitoExtra(intent.getExtras())) {
            return TabOpenType.OPEN_NEW_INCOGNITO_TAB;
        }
        if (intent.getBooleanExtra(EXTRA_REUSE_URL_MATCHING_TAB, false)) {
            return TabOpenType.REUSE_URL_MATCHING_TAB_ELSE_NEW_TAB;
        }
        if (intent.getBooleanExtra(EXTRA_CREATE_NEW_TAB, false) || getApplicationId(intent) == null) {
            return TabOpenType.OPEN_NEW_TAB;
        }
        return TabOpenType.REUSE_APP_ID_MATCHING_TAB_ELSE_NEW_TAB;
    }

    /** An intent to this browser's launcher that opens a new (possibly incognito) tab. */
    public static Intent createTrustedOpenNewTabIntent(Context context, boolean incognito) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chrome://newtab/"));
        intent.setComponent(new ComponentName(context, org.chromium.chrome.browser.document.ChromeLauncherActivity.class));
        intent.putExtra(EXTRA_CREATE_NEW_TAB, true);
        if (incognito) {
            intent.putExtra(EXTRA_OPEN_NEW_INCOGNITO_TAB, true);
        }
        IntentUtils.addTrustedIntentExtras(intent);
        return intent;
    }

    /** Starts an activity for an intent the browser itself built (so trusted), from the given or the app context. */
    public static void startActivityForTrustedIntentInternal(android.content.Context context,
            android.content.Intent intent, String componentClassName) {
        android.content.Context starter = context != null ? context : org.chromium.base.ContextUtils.sApplicationContext;
        if (componentClassName != null) intent.setClassName(starter, componentClassName);
        if (!(starter instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.startActivity(intent);
    }

    /** Whether intents meant for tests are taken (the enable-test-intents switch). */
    public static boolean sTestIntentsEnabled;

    /** Whether the browser ignores an intent: one without an action or data it can open, or a broken one. */
    public static boolean shouldIgnoreIntent(Intent intent, Object activity, boolean isCustomTab) {
        if (intent == null) {
            return true;
        }
        try {
            intent.getBooleanExtra("", false);
        } catch (Throwable t) {
            return true;
        }
        String url = getUrlFromIntent(intent);
        return url != null && url.startsWith("javascript:");
    }

    public static boolean isIntentForMhtmlFileOrContent(Intent intent) {
        String url = getUrlFromIntent(intent);
        return url != null && (url.startsWith("content:") || url.startsWith("file:"))
                && (url.endsWith(".mht") || url.endsWith(".mhtml")
                        || "multipart/related".equals(intent.getType()));
    }

    /** The load of an intent's URL, as a link from another app. */
    public static org.chromium.content_public.browser.LoadUrlParams createLoadUrlParamsForIntent(long intentHandlingTimeMs, Intent intent, String url) {
        return new org.chromium.content_public.browser.LoadUrlParams(url, PAGE_TRANSITION_LINK_FROM_API);
    }

    /** Adds the intent's content type header for a content: URL to the given headers. */
    public static String maybeAddAdditionalContentHeaders(Intent intent, String url, String extraHeaders) {
        if (intent == null || url == null || !url.startsWith("content:") || intent.getType() == null) {
            return extraHeaders;
        }
        String header = "X-Chrome-intent-type: " + intent.getType();
        return extraHeaders == null || extraHeaders.isEmpty() ? header : extraHeaders + "\n" + header;
    }

    // The older engine's handler object, which an activity builds with its delegate.

    /** What the activity does with the page or the search an intent asks for. */
    public interface IntentHandlerDelegate {
        void processUrlViewIntent(String url, String referer, String headers, int tabOpenType,
                String externalAppId, int tabIdToBringToFront, boolean hasUserGesture, Intent intent);

        void processWebSearchIntent(String query);
    }

    public IntentHandlerDelegate mDelegate;
    public String mPackageName;

    public IntentHandler() {}

    public IntentHandler(IntentHandlerDelegate delegate, String packageName) {
        mDelegate = delegate;
        mPackageName = packageName;
    }

    /**
     * An intent is ignored when it is none, or when it comes from outside the browser (not marked trusted)
     * and asks for one of the browser's own pages (chrome:// or chrome-native://).
     */
    public boolean shouldIgnoreIntent(Context context, Intent intent) {
        if (intent == null) return true;
        String url = getUrlFromIntent(intent);
        boolean internal = url != null && (url.startsWith("chrome://") || url.startsWith("chrome-native://"));
        return internal && !intent.getBooleanExtra(IntentUtils.TRUSTED_APPLICATION_CODE_EXTRA, false);
    }

    /** Hands a search or a page the intent asks for to the delegate; @return whether it asked for one. */
    public boolean onNewIntent(Context context, Intent intent) {
        if (mDelegate == null) return false;
        String action = intent.getAction();
        if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = IntentUtils.safeGetStringExtra(intent, android.app.SearchManager.QUERY);
            if (query == null || query.trim().isEmpty()) return false;
            mDelegate.processWebSearchIntent(query);
            return true;
        }
        String url = getUrlFromIntent(intent);
        if (url == null) return false;
        mDelegate.processUrlViewIntent(url, IntentUtils.safeGetStringExtra(intent, "android.intent.extra.REFERRER_NAME"),
                null, getTabOpenType(intent), getApplicationId(intent), getBringTabToFrontId(intent),
                false, intent);
        return true;
    }
}
