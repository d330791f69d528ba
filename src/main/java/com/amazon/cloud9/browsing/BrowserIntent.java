/*
 * Wraps an Intent aimed at BrowserActivity with typed builders and readers for the browser's own
 * extras. Static factories set the action and data, and fluent setters record options as extras.
 * Each boolean setter writes its extra only when the value is true, so passing false leaves any
 * earlier value in place and the readers fall back to their defaults. The getters read the same
 * keys back once an incoming intent is wrapped with fromIntent.
 */
package com.amazon.cloud9.browsing;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An intent used to open the browser.
 */
@NonnullByDefault
public final class BrowserIntent extends Intent {

  private static final Logger log = LoggerFactory.getLogger(BrowserIntent.class);

  private static final String ACTION_START_SEARCH_ACTIVITY = "com.amazon.cloud9.action.START_SEARCH_ACTIVITY";
  private static final String ACTION_START_WELCOME_TUTORIAL = "com.amazon.cloud9.action.START_WELCOME_TUTORIAL";

  public static final String EXTRA_SUPPRESS_TUTORIALS = "suppress_tutorials";

  private static final String SAVED_PAGES_MEDIA_TYPE = "application/vnd.amazon.silk.webarchive";
  private static final String EXTRA_TAB_ID = "tab_id";
  private static final String EXTRA_IS_PRIVATE = "com.amazon.cloud9.is_private";
  private static final String EXTRA_OPEN_TAB_IN_BACKGROUND = "open_tab_in_background";
  private static final String EXTRA_SHOULD_EXIT_ON_BACK = "should_exit_on_back";
  private static final String EXTRA_NEW_TAB = "new_tab";
  private static final String EXTRA_REUSE_TAB = "reuse_tab";

  public static final String EXTRA_HERO_WIDGET_SEARCH = "hero_widget_search";

  private static final String ACTION_SWITCH_TAB = "cloud9.action.SWITCH_TAB";

  private static final String EXTRA_NAVIGATION_REQUEST_TYPE = "com.amazon.cloud9.extra.NAVIGATION_REQUEST_TYPE";
  private static final String EXTRA_SOURCE_URL = "source_url";

  /**
   * The referer for requests originating from trending now items.
   */
  public static final String TRENDING_NOW_REFERER = "chrome://silk/trending-now";


  /**
   * A null intent yields an empty BrowserIntent with no extras or action, so every getter returns
   * its default.
   */
  public static BrowserIntent fromIntent(@CheckForNull Intent intent) {
    return intent == null ? new BrowserIntent() : new BrowserIntent(intent);
  }

  /**
   * Create an intent to open a specific url.
   */
  public static BrowserIntent open(Context context, String url) {
    final BrowserIntent intent = new BrowserIntent(context);
    intent.setAction(Intent.ACTION_VIEW);
    // Saved-page URLs get the web archive MIME type; otherwise the intent's current type, still
    // null on a fresh intent, is passed so setDataAndType does not replace it.
    intent.setDataAndType(Uri.parse(url), Urls.isSavedPageUri(url) ? SAVED_PAGES_MEDIA_TYPE : intent.getType());
    return intent;
  }

  public static BrowserIntent openInNewTab(Context context, String url) {
    return open(context, url).openInNewTab();
  }

  public static BrowserIntent openInBackground(Context context, String url) {
    return open(context, url).openInBackground();
  }

  /**
   * Create an intent to search for a given query.
   *
   * @param context the calling activity
   * @param query the search query
   */
  public static BrowserIntent search(Context context, String query) {
    final BrowserIntent intent = new BrowserIntent(context);
    intent.setAction(Intent.ACTION_SEARCH);
    intent.putExtra(SearchManager.QUERY, query);
    return intent;
  }

  public static BrowserIntent openSearch(Context context) {
    final BrowserIntent intent = new BrowserIntent(context);
    intent.setAction(ACTION_START_SEARCH_ACTIVITY);
    // Because the boolean setters skip false, these two calls add no extras; the result carries
    // only the new-tab extra, the search action and the no-animation flag.
    intent.dontExitOnBack();
    intent.dontReuseTab();
    intent.openInNewTab();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    return intent;
  }

  public static BrowserIntent openWelcomeTutorial(Context context) {
    final BrowserIntent intent = new BrowserIntent(context);
    intent.setAction(ACTION_START_WELCOME_TUTORIAL);
    return intent;
  }

  public static Intent openNewEmptyTab(Context context) {
    final BrowserIntent intent = new BrowserIntent(context);
    intent.setAction(Intent.ACTION_MAIN);
    intent.dontExitOnBack();
    intent.dontReuseTab();
    intent.openInNewTab();
    return intent;
  }

  public BrowserIntent(Context context) {
    // Names BrowserActivity as the explicit component, so delivery does not depend on intent
    // filters.
    this.setComponent(new ComponentName(context, BrowserActivity.class));
  }

  /**
   * Copies the wrapped intent's action, data, flags and extras.
   */
  private BrowserIntent(Intent intent) {
    super(intent);
  }

  private BrowserIntent() {}

  public BrowserIntent reuseTab(boolean reuseTab) {
    if (reuseTab) {
      putExtra(EXTRA_REUSE_TAB, reuseTab);
    }
    return this;
  }

  public BrowserIntent reuseTab() {
    return reuseTab(true);
  }

  public BrowserIntent dontReuseTab() {
    return reuseTab(false);
  }

  public BrowserIntent exitOnBack(boolean exitOnBack) {
    if (exitOnBack) {
      putExtra(EXTRA_SHOULD_EXIT_ON_BACK, exitOnBack);
    }
    return this;
  }

  public BrowserIntent dontExitOnBack() {
    return exitOnBack(false);
  }

  public BrowserIntent openInNewTab(boolean openNewTab) {
    if (openNewTab) {
      putExtra(EXTRA_NEW_TAB, openNewTab);
    }
    return this;
  }

  public BrowserIntent openInNewTab() {
    return openInNewTab(true);
  }

  public BrowserIntent openInBackground(boolean openInBackground) {
    if (openInBackground) {
      putExtra(EXTRA_OPEN_TAB_IN_BACKGROUND, openInBackground);
    }
    // A background tab is always also a new tab: openInBackground(true) writes both
    // open_tab_in_background and new_tab, while false writes neither.
    return openInNewTab(openInBackground);
  }

  public BrowserIntent openInBackground() {
    return openInBackground(true);
  }

  public BrowserIntent openInPrivate(boolean isPrivate) {
    if (isPrivate) {
      putExtra(EXTRA_IS_PRIVATE, isPrivate);
    }
    return this;
  }

  public BrowserIntent openInPrivate() {
    return openInPrivate(true);
  }

  public BrowserIntent setSourceUrl(String sourceUrl) {
    putExtra(EXTRA_SOURCE_URL, sourceUrl);
    return this;
  }

  public BrowserIntent setNavigationRequestType(@CheckForNull NavigationRequestType requestType) {
    if (requestType == null) {
      removeExtra(EXTRA_NAVIGATION_REQUEST_TYPE);
    } else {
      // Stored as the enum's toString text, which getNavigationRequestType parses with valueOf, so
      // the two must produce matching names.
      putExtra(EXTRA_NAVIGATION_REQUEST_TYPE, requestType.toString());
    }
    return this;
  }

  public BrowserIntent setHttpHeader(String field, @CheckForNull String value) {
    if (value == null) {
      removeExtra(Browser.EXTRA_HEADERS);
    } else {
      // Replaces any existing header bundle with one holding only this field; a null value removes
      // the whole header extra, not just this field.
      final Bundle headers = new Bundle(1);
      headers.putString(field, value);
      putExtra(Browser.EXTRA_HEADERS, headers);
    }
    return this;
  }

  /**
   * For example {A: "x", B: null} yields a bundle holding just A; Bundle.getString returns null
   * for values of other types, so those are dropped too, and if nothing is left the extra is
   * removed.
   */
  public BrowserIntent setHttpHeaders(Bundle httpHeaders) {
    // Copy only the headers that have non-null string values
    final Bundle headers = new Bundle(httpHeaders.size());
    for (String field : httpHeaders.keySet()) {
      String value = httpHeaders.getString(field);
      if (value != null) {
        headers.putString(field, value);
      }
    }
    if (headers.isEmpty()) {
      removeExtra(Browser.EXTRA_HEADERS);
    } else {
      putExtra(Browser.EXTRA_HEADERS, headers);
    }
    return this;
  }

  public BrowserIntent suppressTutorials(boolean suppressTutorials) {
    if (suppressTutorials) {
      putExtra(EXTRA_SUPPRESS_TUTORIALS, suppressTutorials);
    }
    return this;
  }

  @CheckForNull
  public NavigationRequestType getNavigationRequestType() {
    String value = getStringExtra(EXTRA_NAVIGATION_REQUEST_TYPE);
    if (value == null) {
      // Falls back to the "intent_extra_data_key" extra when the browser's own key is absent.
      value = getStringExtra("intent_extra_data_key");
      if (value == null) {
        return null;
      }
    }

    try {
      // An unknown name is logged and treated like a missing extra, returning null.
      return NavigationRequestType.valueOf(value);
    } catch (IllegalArgumentException e) {
      log.warn("Unexpected value for extra : " + value);
    }
    return null;
  }

  public String getSearchQuery() {
    return getStringExtra(SearchManager.QUERY);
  }

  public boolean isExternal() {
    // Treats the brought-to-front flag as a sign the launch came from outside the app;
    // shouldExitOnBack uses it as its default.
    return (getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
  }

  @CheckForNull
  public String getApplicationId() {
    return getStringExtra(Browser.EXTRA_APPLICATION_ID);
  }

  @CheckForNull
  public long getTabId() {
    // Returns 0 when no tab id extra is present.
    return getLongExtra(EXTRA_TAB_ID, 0);
  }

  public boolean shouldOpenNewTab() {
    return getBooleanExtra(EXTRA_NEW_TAB, false);
  }

  public boolean shouldReuseTab() {
    return getBooleanExtra(EXTRA_REUSE_TAB, false);
  }

  public boolean shouldExitOnBack() {
    // An explicit extra wins; without one, back exits only for external launches.
    return getBooleanExtra(EXTRA_SHOULD_EXIT_ON_BACK, isExternal());
  }

  public boolean shouldOpenTabInBackground() {
    return getBooleanExtra(EXTRA_OPEN_TAB_IN_BACKGROUND, false);
  }

  public boolean isPrivate() {
    return getBooleanExtra(EXTRA_IS_PRIVATE, false);
  }

  public boolean shouldSuppressTutorials() {
    return getBooleanExtra(EXTRA_SUPPRESS_TUTORIALS, false);
  }

  public Map<String, String> getIntentHeaders() {
    // Without the header extra an immutable empty map is returned, so callers must not add to it;
    // a value that is not a string maps to null.
    Bundle extraHttpHeaders = getBundleExtra(Browser.EXTRA_HEADERS);
    Map<String, String> headers;
    if (extraHttpHeaders == null) {
      headers = Collections.emptyMap();
    } else {
      headers = new HashMap<String, String>(extraHttpHeaders.size());
      for (String key : extraHttpHeaders.keySet()) {
        headers.put(key, extraHttpHeaders.getString(key));
      }
    }
    return headers;
  }

  public boolean hasAction(String action) {
    // A null action never matches, since the given action string is the receiver of equals.
    return action.equals(getAction());
  }

  public boolean hasActionSwitchTab() {
    return hasAction(ACTION_SWITCH_TAB);
  }

  public boolean hasActionStartSearch() {
    return hasAction(ACTION_START_SEARCH_ACTIVITY);
  }

  public boolean hasActionStartWelcomeTutorial() {
    return hasAction(ACTION_START_WELCOME_TUTORIAL);
  }

  public boolean isHeroWidgetSearch() {
    // Only the presence of a string extra matters, not its value.
    return getStringExtra(EXTRA_HERO_WIDGET_SEARCH) != null;
  }

  /**
   * True if the intent carries the launched-from-history flag.
   */
  public boolean isLaunchedFromHistory() {
    return (getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
  }
}
