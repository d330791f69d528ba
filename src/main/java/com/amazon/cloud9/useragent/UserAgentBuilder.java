/*
 * Expands user agent templates by replacing %NAME$ tokens with device, build, version and locale
 * values. The token table and the regex matching its keys are built on the first fromTemplate call
 * and reused afterwards. Each later call overwrites only LOCALE and IS_ACCELERATED in that shared
 * table before substituting.
 */
package com.amazon.cloud9.useragent;

import android.content.Context;
import android.os.Build;

import com.amazon.cloud9.R;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NonnullByDefault
public class UserAgentBuilder {

    private final String webkitVersion;
    private final String safariVersion;
    private final String chromeVersion;

    private final Map<String, String> tokens = new HashMap<String, String>();
    private Pattern pattern;

    public UserAgentBuilder(final Context context) {
        // The three version strings come from resources, and coalesce turns an empty value into
        // "0".
        webkitVersion = coalesce(context.getString(R.user_agent_compatibility.webkit), "0");
        safariVersion = coalesce(context.getString(R.user_agent_compatibility.safari), "0");
        chromeVersion = coalesce(context.getString(R.user_agent_compatibility.chrome), "0");
    }

    private void initializeIfNeeded() {
        if (tokens.isEmpty()) {
            tokens.put("ANDROID_VERSION", coalesce(Build.VERSION.RELEASE, "1.0"));
            tokens.put("SILK_VERSION", coalesce(UserAgentManager.USER_AGENT_SOFTWARE_VERSION, "1.0"));
            tokens.put("PRODUCT_MODEL", coalesce(UserAgentManager.USER_AGENT_DEVICE_MODEL, "0"));
            tokens.put("PRODUCT_BUILD", coalesce(Build.ID, "0"));
            tokens.put("WEBKIT_VERSION", webkitVersion);
            tokens.put("SAFARI_VERSION", safariVersion);
            tokens.put("CHROME_VERSION", chromeVersion);
            tokens.put("LOCALE", "en-US");
            tokens.put("IS_ACCELERATED", Boolean.FALSE.toString());
        }
        if (pattern == null) {
            final Joiner joiner = Joiner.on("|").skipNulls();
            // The pattern is built once from the key set, e.g.
            // "%(ANDROID_VERSION|...|IS_ACCELERATED)\$", so "%CHROME_VERSION$" matches but an
            // unknown name such as "%FOO$" stays as literal text. LOCALE and IS_ACCELERATED are
            // seeded above, which puts them in this pattern even though fromTemplate replaces
            // their values.
            pattern = Pattern.compile("%(" + joiner.join(tokens.keySet()) + ")\\$");
        }
    }

    public UserAgent fromTemplate(final UserAgentMode userAgentMode, final String template, final boolean isAccelerated) {
        initializeIfNeeded();
        Locale locale = Locale.getDefault();
        // Example: a default locale with language "fr" and an empty country gives "fr-us", and
        // language "en" with country "GB" gives "en-gb".
        String country = coalesce(locale.getLanguage(), "en").toLowerCase(Locale.US) + "-" + coalesce(locale.getCountry(), "us").toLowerCase(Locale.US);
        tokens.put("LOCALE", country);
        tokens.put("IS_ACCELERATED", (isAccelerated ? "true" : "false"));
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = pattern.matcher(template);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = tokens.get(key);
            if (value == null) {
                value = "";
            }
            matcher.appendReplacement(buffer, value);
        }
        matcher.appendTail(buffer);
        // Trimming drops leading and trailing whitespace, including any left by tokens at either
        // end of the template.
        return new UserAgent(userAgentMode, buffer.toString().trim());
    }

    private static String coalesce(final String value, final String fallback) {
        return (value == null || value.length() == 0) ? fallback : value;
    }

}
