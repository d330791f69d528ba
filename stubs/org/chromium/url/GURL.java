// Stand-in for the Chromium engine's org.chromium.url.GURL: a parsed URL (the engine's URL parser is not
// rebuilt; java.net.URI does the parsing, and lower-cases the scheme and host as the engine does).
package org.chromium.url;

import java.net.URI;
import java.util.Locale;

public class GURL {
    public final String mSpec;
    public final boolean mIsValid;
    public final String mScheme;
    public final String mHost;
    public final String mPath;
    public final String mQuery;
    public final String mRef;
    public final int mPort;

    public GURL(String url) {
        String spec = url == null ? "" : url.trim();
        URI uri = null;
        try {
            // Text that java.net.URI rejects, such as a path containing a space, gives an invalid
            // GURL here. The engine's parser escapes such text and yields a valid URL.
            uri = spec.isEmpty() ? null : new URI(spec);
        } catch (Exception e) {
            uri = null;
        }
        if (uri == null || uri.getScheme() == null) {
            mSpec = spec;
            mIsValid = false;
            mScheme = "";
            mHost = "";
            mPath = "";
            mQuery = "";
            mRef = "";
            mPort = -1;
            return;
        }
        mIsValid = true;
        mScheme = uri.getScheme().toLowerCase(Locale.ROOT);
        mHost = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        String path = uri.getRawPath();
        boolean hierarchical = !uri.isOpaque();
        mPath = path == null || path.isEmpty() ? (hierarchical && !mHost.isEmpty() ? "/" : "") : path;
        mQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        mRef = uri.getRawFragment() == null ? "" : uri.getRawFragment();
        mPort = uri.getPort();
        if (!hierarchical) {
            mSpec = mScheme + ":" + uri.getRawSchemeSpecificPart() + (mRef.isEmpty() ? "" : "#" + mRef);
        } else {
            StringBuilder sb = new StringBuilder(mScheme).append("://");
            if (uri.getRawUserInfo() != null) {
                sb.append(uri.getRawUserInfo()).append('@');
            }
            sb.append(mHost);
            // A port equal to the scheme's default, such as 80 for http, stays in the spec and in
            // getPort here. The engine's canonical form drops it.
            if (mPort != -1) {
                sb.append(':').append(mPort);
            }
            sb.append(mPath);
            if (!mQuery.isEmpty()) {
                sb.append('?').append(mQuery);
            }
            if (!mRef.isEmpty()) {
                sb.append('#').append(mRef);
            }
            mSpec = sb.toString();
        }
    }

    public static GURL emptyGURL() {
        return GURL$Holder.sEmptyGURL;
    }

    public static boolean isEmptyOrInvalid(GURL url) {
        return url == null || url.isEmpty() || !url.isValid();
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean isEmpty() {
        return mSpec.isEmpty();
    }

    public String getSpec() {
        return mIsValid ? mSpec : "";
    }

    public String getPossiblyInvalidSpec() {
        return mSpec;
    }

    public String getValidSpecOrEmpty() {
        return mIsValid ? mSpec : "";
    }

    public String getScheme() {
        return mScheme;
    }

    public String getHost() {
        return mHost;
    }

    public String getPath() {
        return mPath;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getRef() {
        return mRef;
    }

    public String getPort() {
        return mPort == -1 ? "" : Integer.toString(mPort);
    }

    public GURL getOrigin() {
        if (!mIsValid || mHost.isEmpty()) {
            return emptyGURL();
        }
        return new GURL(mScheme + "://" + mHost + (mPort == -1 ? "" : ":" + mPort) + "/");
    }

    public boolean domainIs(String domain) {
        return mHost.equals(domain) || mHost.endsWith("." + domain);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GURL && ((GURL) other).mSpec.equals(mSpec);
    }

    @Override
    public int hashCode() {
        return mSpec.hashCode();
    }

    @Override
    public String toString() {
        return mSpec;
    }
}
