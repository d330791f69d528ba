/*
 * Keeps the browser's single-sign-on registration state and turns it into cookies and token
 * access. On register it picks the first account of the SSO account type and builds a token cache
 * for it. It then fetches a cookie token asynchronously and sets it as a session cookie for every
 * domain in the map. The same cache later serves getTokenAuthProvider, which fetches two token
 * types and completes a future with a provider that reads them back from the cache. Deregistering
 * marks app data for deletion and exits the process. initialize must run before getInstance, and
 * tokenCache stays null until onRegister finds SSO enabled and an account, so token requests
 * before that fail at once.
 */
package com.amazon.cloud9.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.AmazonDevice.Authentication.ITokenAuthProvider;
import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.concurrency.FutureValue;
import com.amazon.dcp.sso.TokenCache;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages registration state of the on-device application.
 */
public class OtterRegistrationManager {
  private static final Logger log = LoggerFactory.getLogger(OtterRegistrationManager.class);

  // Use an anonymous subclass as a short-hand.
  @SuppressWarnings("serial")
  public static final Map<String, String> XMAIN_DOMAIN_COOKIE_NAME_MAP = Collections.unmodifiableMap(
      new HashMap<String, String>() {{
        // Each domain key is passed as the cookie URL and mapped to its cookie name; two domains
        // share the same name, and onRegister writes the same token value under every entry.
        put("amazon.com",    "x-main");
        put("amazon.ca",     "x-acbca");
        put("amazon.co.uk",  "x-acbuk");
        put("amazon.de",     "x-acbde");
        put("amazon.fr",     "x-acbfr");
        put("amazon.co.jp",  "x-acbjp");
        put("amazon.cn",     "x-acbcn");
        put("endless.com",   "x-main");
      }});

  /**
   * Null until initialize runs; each later initialize call replaces the instance, and with it any
   * token cache built so far.
   */
  private static OtterRegistrationManager INSTANCE;

  /**
   * Initializes the singleton.
   * @param context an Otter application context
   */
  public static synchronized void initialize(BrowserApplication context) {
    INSTANCE = new OtterRegistrationManager(context);
  }

  /**
   * Returns the singleton instance
   */
  public static synchronized OtterRegistrationManager getInstance() {
    // The assert is checked only when assertions are enabled; otherwise a null instance is
    // returned as is.
    assert(INSTANCE != null);
    return INSTANCE;
  }

  private final BrowserApplication context;
  @GuardedBy("this") private TokenCache tokenCache;

  /**
   * Constructs a new registration manager for the given context.
   * @param context an Otter application context
   */
  private OtterRegistrationManager(BrowserApplication context) {
    if (context == null) {
      throw new IllegalArgumentException("context must not be null");
    }

    this.context = context;
  }

  private Account getAmazonAccount() {
    // When several accounts exist only the first is used; a null or empty result yields null,
    // which onRegister treats as having no account.
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.amazon.account");
    if (accounts == null || accounts.length <= 0) {
      return null;
    } else {
      return accounts[0];
    }
  }

  public void onCreate() {
    onRegister();
  }

  /**
   * Holds no tokens itself: each getter reads the current tokenCache when called. It is handed out
   * only after both token types were fetched successfully.
   */
  private final ITokenAuthProvider tokenAuthProvider = new ITokenAuthProvider() {
    @Override public String getToken() {
      return tokenCache.getToken("com.amazon.cloud9.tokens.adp_token");
    }

    @Override public String getPrivateKey() {
      return tokenCache.getToken("com.amazon.cloud9.tokens.private_key");
    }
  };

  public synchronized Future<ITokenAuthProvider> getTokenAuthProvider() {
    // Returns before the fetch finishes; the future is completed later by one of the listener
    // callbacks, or right away when there is no cache.
    final FutureValue<ITokenAuthProvider> future = new FutureValue<ITokenAuthProvider>();

    final String[] TOKEN_TYPES = {
      "com.amazon.cloud9.tokens.adp_token",
      "com.amazon.cloud9.tokens.private_key"
    };

    // tokenCache is still null if onRegister has not run, or if it returned early because SSO was
    // off or no account was found.
    if (tokenCache == null) {
      future.setException(new IllegalStateException("No token cache; SSO unavailable or no account"));
      return future;
    }

    // Success hands out the shared provider; either failure overload completes the future with a
    // FetchTokenException carrying the failing token type.
    tokenCache.fetchTokens(TOKEN_TYPES, new TokenCache.Listener() {
      @Override public void success() {
        if (log.isDebugEnabled()) {
          log.debug("Got token types: " + Arrays.asList(TOKEN_TYPES));
        }

        future.setValue(tokenAuthProvider);
      }

      @Override public void failure(String tokenType, int errorCode, String errorMessage) {
        log.error("Failed to get " + tokenType + ": (" + errorCode + ") " + errorMessage);
        future.setException(new FetchTokenException(tokenType, errorCode, errorMessage));
      }

      @Override public void failure(String tokenType, Bundle bundle) {
        log.error("Failed to get " + tokenType + ": " + bundle);
        future.setException(new FetchTokenException(tokenType, bundle));
      }
    });

    return future;
  }

  /**
   * Sets a cookie using the given CookieManager instance.
   *
   * @param cookieManager CookieManager instance
   * @param url The url
   * @param name The name of the cookie to be set
   * @param value The value of the cookie to be set
   * @param expiration Optional parameter, if null a session cookie will be set
   */
  private static void setCookie(final AmazonCookieManager cookieManager,
                                final String url,
                                final String name,
                                final String value,
                                final String expiration) {
    // With name "x-main", value "abc" and no expiration this yields "x-main=abc"; with expiration
    // "E" it yields "x-main=abc; expires=E".
    String valueToSet = name + "=" + value;
    if (expiration != null) {
      valueToSet += "; expires=" + expiration;
    }

    cookieManager.setCookie(url, valueToSet);
  }

  public synchronized void onRegister() {
    if (!context.isSsoAvailable()) {
      log.info("SSO is not enabled.");
      return;
    }

    final Account amazonAccount = getAmazonAccount();

    if (amazonAccount == null) {
      log.info("Unable to find an Amazon account.");
      return;
    }

    // Each successful call replaces the cache with a new one bound to the current first account,
    // so later provider reads go to that account.
    tokenCache = new TokenCache(context, amazonAccount);

    final String[] tokenTypes = { "com.amazon.dcp.sso.token.cookie.xmain" };
    tokenCache.fetchTokens(tokenTypes, new TokenCache.Listener() {
      @Override public void success() {
        final String xmainToken = tokenCache.getToken("com.amazon.dcp.sso.token.cookie.xmain");
        // A missing token only logs an error, and no cookies are set.
        if (xmainToken == null) {
          log.error("x-main token was null");
        } else {
          log.info("Found Amazon account, setting Amazon cookies.");
          final AmazonCookieManager cookieManager = AmazonWebKitFactories.getDefaultFactory().getCookieManager();

          // All map entries get a cookie with a null expiration, so each is a session cookie.
          for (final Map.Entry<String, String> entry : XMAIN_DOMAIN_COOKIE_NAME_MAP.entrySet()) {
            setCookie(cookieManager, entry.getKey(), entry.getValue(), xmainToken, null);
          }

          // Sync runs once after all cookies are set, not once per cookie.
          AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().sync();
        }
      }

      @Override public void failure(String tokenType, int errorCode, String errorMessage) {
        log.error("Failed to get " + tokenType + ": (" + errorCode + ") " + errorMessage);
      }

      @Override public void failure(String tokenType, Bundle bundle) {
        log.error("Failed to get " + tokenType + ": " + bundle);
      }
    });

    // Runs as soon as the fetch has started, not in its callback, so the flag is set whether or
    // not the token fetch later succeeds.
    WebViewSettings.getInstance().setRegistered(true);
  }

  public void onDeregister() {
    // Never returns normally, because the process exits.
    clearApplicationDataAndExit();
  }

  private void clearApplicationDataAndExit() {
    File cache = context.getCacheDir();
    // The parent of the cache directory is taken as the app's data directory, and each entry in it
    // except "lib" is handled.
    File appDir = cache.getParentFile();
    for (File f: appDir.listFiles()) {
      // Leave "lib" alone.
      if (!"lib".equals(f.getName())) {
        deleteRecursivelyOnExit(f);
      }
    }

    // Exiting starts JVM shutdown, which is when the files registered with deleteOnExit are
    // removed.
    System.exit(0);
  }

  private static void deleteRecursivelyOnExit(File file) {
    // Children are registered before the directory itself; plain files go straight to
    // deleteOnExit.
    if (file.isDirectory()) {
      for (File each : file.listFiles()) {
        deleteRecursivelyOnExit(each);
      }
    }

    file.deleteOnExit();
  }

  /**
   * Carries the failing token type plus either an error code with message or the failure bundle.
   */
  public static class FetchTokenException extends RuntimeException {
    final String tokenType;
    final int errorCode;
    final Bundle bundle;

    public FetchTokenException(final String tokenType,
                               final int errorCode,
                               final String errorMessage) {
      super(errorMessage);
      this.tokenType = tokenType;
      this.errorCode = errorCode;
      // A message-based failure has no bundle, so getBundle returns null.
      this.bundle = null;
    }

    public FetchTokenException(final String tokenType, final Bundle bundle) {
      // The message is the bundle's string form, so the bundle must be non-null; errorCode is left
      // at 0.
      super(bundle.toString());
      this.tokenType = tokenType;
      this.errorCode = 0;
      this.bundle = bundle;
    }

    public int getErrorCode() {
      return errorCode;
    }

    public Bundle getBundle() {
      return bundle;
    }
  }
}
