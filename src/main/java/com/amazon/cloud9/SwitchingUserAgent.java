package com.amazon.cloud9;

import android.os.Build;

import java.util.Locale;

/**
 * A user agent that switches between an accelerated and a non accelerated variant,
 * depending on whether the proxy is in use.
 */
public class SwitchingUserAgent implements UserAgent {
	
    /**
     * Whether the user wants acceleration or not.
     */
    private final WebViewSettings settings;
    
    /**
     * The accelerated user agent.
     */
    private final StaticUserAgent accelerated;
    
    /**
     * The non accelerated user agent.
     */
    private final StaticUserAgent nonAccelerated;
    
    /**
     * Creates a new user agent.
     * 
     * @param settings the settings: whether the customer wants acceleration or not.
     * @param template the template.
     */
    public SwitchingUserAgent(WebViewSettings settings, String template, String appVersion, String deviceIdentifer) { 
        this.settings = settings;
        this.accelerated = build(template, appVersion, deviceIdentifer, true);
        this.nonAccelerated = build(template, appVersion, deviceIdentifer, false);
    }
    
	@Override
    public String toStringForUrl(String url) {
        UserAgent userAgent = settings.useCloud9Proxy() ? accelerated : nonAccelerated;
        return userAgent.toStringForUrl(url);
    }
	
    /**
     * Builds a single user agent.
     * 
     * @param template the template.
     * @param isAccelerated whether used by a customer that wants acceleration.
     * @return the configured user agent
     */
    private StaticUserAgent build(String template, String appVersion, String deviceIdentifer, boolean isAccelerated) {
        Locale locale = Locale.getDefault();
        String userAgent = String.format(
               template,
               coalesce(Build.VERSION.RELEASE, "1.0"),
               coalesce(locale.getLanguage(), "en").toLowerCase(),
               coalesce(locale.getCountry(), "us").toLowerCase(),
               coalesce(appVersion, "1.0"),
               isAccelerated,
               deviceIdentifer,
               Build.ID);
        
        return new StaticUserAgent(userAgent.trim());
    }
    
    /**
     * Coalesces a null or empty string value and returns the fallback.
     * 
     * @param value the value to coalesce.
     * @param fallback the fall back value to use.
     * @return either the value or (if the value is null or empty) the fallback.
     */
    private static String coalesce(String value, String fallback) {
        return value == null || value.length() == 0 ? fallback : value;
    }

	@Override
	public void onDestroy() {
		accelerated.onDestroy();
		nonAccelerated.onDestroy();
	}
}
