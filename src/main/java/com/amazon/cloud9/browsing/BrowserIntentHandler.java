package com.amazon.cloud9.browsing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.Urls;

import java.net.URISyntaxException;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the intents the browser receives into its actions: load a URL, run a search, open the
 * search screen, switch to a tab or open an empty one. The intent that created an activity being
 * restored, or brought back from the recent tasks, was handled before and is not handled again.
 */
public class BrowserIntentHandler {

    private static final Logger log = LoggerFactory.getLogger(BrowserIntentHandler.class);

    /**
     * The browser's actions.
     */
    public interface IntentHandlerCallback {
        void switchToEmptyTab();

        void loadUrlForIntent(BrowserIntent intent, String uri);

        /**
         * @param intent null to open the search screen instead of searching
         * @param tryHandlerUrl true to load the query as a URL if it reads as one
         */
        void loadSearch(@CheckForNull BrowserIntent intent, @CheckForNull String query, boolean tryHandlerUrl);

        void switchToTab(long tabId);
    }

    private final IntentHandlerCallback callback;
    private boolean skipCreatingIntent;

    public BrowserIntentHandler(final IntentHandlerCallback callback) {
        this.callback = callback;
    }

    /**
     * Called with the intent that created the activity, before it is handled.
     */
    public void processIntentOnCreate(final BrowserIntent intent, final boolean isRestoring) {
        skipCreatingIntent = isRestoring || intent.isLaunchedFromHistory();
    }

    public void handleIntent(final BrowserIntent intent) {
        if (skipCreatingIntent) {
            skipCreatingIntent = false;
            return;
        }
        final String action = intent.getAction();
        if (intent.hasActionSwitchTab()) {
            callback.switchToTab(intent.getTabId());
        } else if (Intent.ACTION_WEB_SEARCH.equals(action)) {
            callback.loadSearch(intent, intent.getSearchQuery(), false);
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            callback.loadSearch(intent, intent.getSearchQuery(), true);
        } else if (intent.hasActionStartSearch()) {
            callback.loadSearch(null, "", false);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        } else if (Intent.ACTION_MAIN.equals(action) && intent.shouldOpenNewTab()) {
            callback.switchToEmptyTab();
        } else if (!Intent.ACTION_MAIN.equals(action)) {
            log.warn("Unrecognized intent: " + intent);
        }
    }

    /**
     * The result of the pages screens: a tab to switch to, or a page to view.
     */
    public void handlePagesActivityResultIntent(final BrowserIntent intent) {
        if (intent.hasActionSwitchTab()) {
            callback.switchToTab(intent.getTabId());
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleViewIntent(intent);
        }
    }

    private void handleViewIntent(final BrowserIntent intent) {
        final String url = Urls.guessUrl(intent.getDataString());
        if (url != null) {
            callback.loadUrlForIntent(intent, url);
        }
    }

    /**
     * The intent that lets another application open the URL, limited to the activities that
     * accept browsable intents; an application store search when the URL names a package that is
     * not installed; null when no application takes the URL.
     */
    @CheckForNull
    public Intent createIntentFromUrl(final Context context, final String url) {
        final Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            log.warn("Bad URI " + url);
            return null;
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            final String packageName = intent.getPackage();
            if (packageName == null) {
                return null;
            }
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pname:" + packageName));
            marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            return marketIntent;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        final Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        return intent;
    }
}
