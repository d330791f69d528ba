package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;

/**
 * Data structure holding Iron-specific information.
 */
@Shape
@Wrapper
@XmlName("IronConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class IronConfig implements Comparable<IronConfig> {

    private String crlSetUrl;

    private Map<String, String> netstackConfig;
    private Map<String, String> webkitConfig;

    /**
     * Returns the netstackConfig. See documentation of the setter for details.
     * 
     * @return the network stack configuration
     */
    @MapKeyConstraint(@NestedConstraints)
    @MapValueConstraint(@NestedConstraints)
    public Map<String, String> getNetstackConfig() {
        return netstackConfig;
    }

    /**
     * This configuration map contains the parameters for the network stack.
     * 
     * @param config
     *            the network stack configuration to set
     */
    public void setNetstackConfig(Map<String, String> config) {
        this.netstackConfig = config;
    }

    /** The web engine's configuration, as the netstack's: name to value. */
    public Map<String, String> getWebkitConfig() {
        return webkitConfig;
    }

    public void setWebkitConfig(Map<String, String> config) {
        this.webkitConfig = config;
    }

    /**
     * Returns the crlSetUrl. See documentation of the setter for details.
     * 
     * @return the crlSetUrl
     */

    public String getCrlSetUrl() {
        return crlSetUrl;
    }

    /**
     * This configuration parameter contains the URL of the CRL set.
     * 
     * @param crlSetUrl
     *            the URL
     */
    public void setCrlSetUrl(String crlSetUrl) {
        this.crlSetUrl = crlSetUrl;
    }

    /**
     * Sums the same three fields that compareTo checks. With all fields null the code is 1.
     */
    @Override
    public int hashCode() {
        int code = 1;
        code += (getNetstackConfig() == null) ? 0 : getNetstackConfig().hashCode();
        code += (getCrlSetUrl() != null) ? getCrlSetUrl().hashCode() : 0;
        code += (getWebkitConfig() == null) ? 0 : getWebkitConfig().hashCode();
        return code;
    }

    /**
     * Equality means compareTo returns zero, so changes to either method must be made in both.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this) return true;
        return (other instanceof IronConfig) && this.compareTo((IronConfig)other) == 0;
    }

    /**
     * Orders by netstackConfig first, then crlSetUrl, then webkitConfig, and stops at the first difference. A null
     * argument returns -1, so it sorts after this object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(final IronConfig other) {
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }

        int result;
        final Map<String, String> thisNetstackConfig = getNetstackConfig();
        final Map<String, String> otherNetstackConfig = other.getNetstackConfig();
        // Reference equality also covers both maps being null. A null map sorts before a non-null
        // one.
        if (thisNetstackConfig != otherNetstackConfig) {
            if (thisNetstackConfig == null) {
                return -1;
            } else if (otherNetstackConfig == null) {
                return 1;
            } else if (thisNetstackConfig instanceof Comparable) {
                if ((result = ((Comparable<Map<String, String>>)thisNetstackConfig).compareTo(otherNetstackConfig)) != 0) {
                    return result;
                }
            } else if (!thisNetstackConfig.equals(otherNetstackConfig)) {
                // Maps that are not Comparable and are unequal are ordered by their hash codes.
                final int thisHash = thisNetstackConfig.hashCode();
                final int otherHash = otherNetstackConfig.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        final String thisCrlSetUrl = getCrlSetUrl();
        final String otherCrlSetUrl = other.getCrlSetUrl();
        // As with the map, a null URL sorts before a non-null one.
        if (thisCrlSetUrl != otherCrlSetUrl) {
            if (thisCrlSetUrl == null) {
                return -1;
            } else if (otherCrlSetUrl == null) {
                return 1;
            } else if (thisCrlSetUrl instanceof Comparable) {
                if ((result = thisCrlSetUrl.compareTo(otherCrlSetUrl)) != 0) {
                    return result;
                }
            } else if (!thisCrlSetUrl.equals(otherCrlSetUrl)) {
                final int thisHash = thisCrlSetUrl.hashCode();
                final int otherHash = otherCrlSetUrl.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        final Map<String, String> thisWebkitConfig = getWebkitConfig();
        final Map<String, String> otherWebkitConfig = other.getWebkitConfig();
        if (thisWebkitConfig != otherWebkitConfig) {
            if (thisWebkitConfig == null) {
                return -1;
            } else if (otherWebkitConfig == null) {
                return 1;
            } else if (thisWebkitConfig instanceof Comparable) {
                if ((result = ((Comparable<Map<String, String>>)thisWebkitConfig).compareTo(otherWebkitConfig)) != 0) {
                    return result;
                }
            } else if (!thisWebkitConfig.equals(otherWebkitConfig)) {
                final int thisHash = thisWebkitConfig.hashCode();
                final int otherHash = otherWebkitConfig.hashCode();
                if (thisHash < otherHash) {
                    return -1;
                } else if (thisHash > otherHash) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
