/*
 * Holds two configuration values, an authority URL string and an enabled flag, as a mutable bean
 * with value semantics. The annotations give it an XML name and namespace. Equality is defined
 * through compareTo, which orders first by URL and then by the flag, with false before true. A
 * null URL sorts before any non-null URL, and non-null URLs use String order. hashCode combines
 * the same two fields, so objects that compare equal share a hash code.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 *  (OnCloudAuthority) Configuration
 */
@Shape
@Wrapper
@XmlName("OnCloudAuthorityConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class OnCloudAuthorityConfig implements Comparable<OnCloudAuthorityConfig>{
    private String onCloudAuthorityUrl;
    private boolean onCloudAuthorityEnabled;

    public String getOnCloudAuthorityUrl() {
        return onCloudAuthorityUrl;
    }

    public void setOnCloudAuthorityUrl(String url) {
        onCloudAuthorityUrl = url;
    }

    public boolean isOnCloudAuthorityEnabled() {
        return onCloudAuthorityEnabled;
    }

    public void setOnCloudAuthorityEnabled(boolean enabled) {
        onCloudAuthorityEnabled = enabled;
    }

    @Override
    public int hashCode() {
        // Starts at 1, adds the URL's hash, then adds 1 if the flag is set; for example, a null
        // URL with the flag set gives 1 + 0 + 1 = 2.
        int hashCode = 1;
        hashCode += getOnCloudAuthorityUrl() == null ? 0 : getOnCloudAuthorityUrl().hashCode();
        hashCode += isOnCloudAuthorityEnabled() ? 1 : 0;
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to compareTo so that equals matches the ordering; any object of another type
        // is unequal.
        if (obj != this) {
            if (obj instanceof OnCloudAuthorityConfig)
                return compareTo((OnCloudAuthorityConfig)obj) == 0;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int compareTo(OnCloudAuthorityConfig that) {
        // A null argument sorts after this object instead of raising an exception.
        if (that == null)
            return -1;
        if (that == this)
            return 0;
        int tmp;

        // Compare the "OnCloudAuthorityUrl" field; null sorts first
        String thisUrl = this.getOnCloudAuthorityUrl();
        String thatUrl = that.getOnCloudAuthorityUrl();
        if (thisUrl != thatUrl) {
            if (thisUrl == null) {
                return -1;
            }
            if (thatUrl == null) {
                return 1;
            }
            tmp = thisUrl.compareTo(thatUrl);
            if (tmp != 0) {
                return tmp;
            }
        }

        // Compare the "OnCloudAuthorityEnabled" field
        if (this.isOnCloudAuthorityEnabled() == false && that.isOnCloudAuthorityEnabled()) {
            return -1;
        } else if (this.isOnCloudAuthorityEnabled() && that.isOnCloudAuthorityEnabled() == false) {
            return 1;
        }
        return 0;
    }
}
