/*
 * An immutable value holding a Silo site's url, title and identifier, built from launch-intent
 * string extras and compared on all three fields.
 */
package com.amazon.slate.silo;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import java.util.Objects;

public final class SiloSite {

    public final String mTitle;
    public final String mUrl;
    public final String mIdentifier;

    public SiloSite(String url, String title, String identifier) {
        mUrl = url;
        mTitle = title;
        mIdentifier = identifier;
    }

    /**
     * Creates {@link SiloSite} object based on {@link Intent} data. If the {@link Intent} data
     * is missing either of the three required fields, it returns {@code null}.
     */
    public static SiloSite createFrom(Intent intent) {
        // Each missing input returns null rather than throwing, so callers only need a null check.
        if (intent == null) return null;
        BaseBundle extras = intent.getExtras();
        if (extras == null) return null;
        String url = extras.getString("url");
        String title = extras.getString("title");
        String identifier = extras.getString("identifier");
        // TextUtils.isEmpty treats null and "" alike, so an absent key and an empty value are both
        // rejected.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(identifier))
            return null;
        return new SiloSite(url, title, identifier);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SiloSite)) return false;
        SiloSite that = (SiloSite) o;

        // TextUtils.equals accepts nulls, which matters for sites built directly through the
        // constructor with null fields.
        return TextUtils.equals(that.mUrl, this.mUrl) &&
               TextUtils.equals(that.mTitle, this.mTitle) &&
               TextUtils.equals(that.mIdentifier, this.mIdentifier);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal sites get equal hash codes.
        return Objects.hash(mUrl, mTitle, mIdentifier);
    }
}
