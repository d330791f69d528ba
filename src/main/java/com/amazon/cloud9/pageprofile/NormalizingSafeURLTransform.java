package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.net.SafeURLTransform;
import com.amazon.cloud9.net.URLTransform;
import com.amazon.cloud9.proxy.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * A class that sanitizes a URL prior to normalization by the delegate transform.
 * If the URL cannot be sanitized, it is returned unchanged; if normalization
 * fails, the sanitized URL is returned.
 */
public class NormalizingSafeURLTransform implements SafeURLTransform {
    private final URLTransform delegate;

    public NormalizingSafeURLTransform(final URLTransform delegate) {
        this.delegate = delegate;
    }

    @Override
    public String transform(final String url) {
        final String sanitizedUrl;
        try {
            // If sanitizing fails, the original string is returned without normalization.
            sanitizedUrl = UrlUtils.getSanitizedUriString(url);
        } catch (UrlUtils.UrlUtilsException e) {
            return url;
        }

        try {
            // Normalization failures fall back to the sanitized URL, not the original one. Other
            // exceptions from the delegate propagate.
            return delegate.transform(sanitizedUrl);
        } catch (MalformedURLException | URISyntaxException e) {
            return sanitizedUrl;
        }
    }

    @Override
    public String decode(final String encodedUrl) {
        // Decoding goes straight to the delegate with no sanitizing step.
        return delegate.decode(encodedUrl);
    }
}
