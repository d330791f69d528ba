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
    public boolean equals(final Object arg0) {
        if (arg0 == this) return true;
        return (arg0 instanceof IronConfig) && this.compareTo((IronConfig)arg0) == 0;
    }

    /**
     * Orders by netstackConfig first, then crlSetUrl, then webkitConfig, and stops at the first difference. A null
     * argument returns -1, so it sorts after this object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(final IronConfig arg0) {
        if (arg0 == null) {
            return -1;
        }
        if (arg0 == this) {
            return 0;
        }

        int result;
        final Map<String, String> map100 = getNetstackConfig();
        final Map<String, String> map101 = arg0.getNetstackConfig();
        // Reference equality also covers both maps being null. A null map sorts before a non-null
        // one.
        if (map100 != map101) {
            if (map100 == null) {
                return -1;
            } else if (map101 == null) {
                return 1;
            } else if (map100 instanceof Comparable) {
                if ((result = ((Comparable<Map<String, String>>)map100).compareTo(map101)) != 0) {
                    return result;
                }
            } else if (!map100.equals(map101)) {
                // Maps that are not Comparable and are unequal are ordered by their hash codes.
                final int h100 = map100.hashCode();
                final int h101 = map101.hashCode();
                if (h100 < h101) {
                    return -1;
                } else if (h100 > h101) {
                    return 1;
                }
            }
        }
        final String str102 = getCrlSetUrl();
        final String str103 = arg0.getCrlSetUrl();
        // As with the map, a null URL sorts before a non-null one.
        if (str102 != str103) {
            if (str102 == null) {
                return -1;
            } else if (str103 == null) {
                return 1;
            } else if (str102 instanceof Comparable) {
                if ((result = str102.compareTo(str103)) != 0) {
                    return result;
                }
            } else if (!str102.equals(str103)) {
                final int h104 = str102.hashCode();
                final int h105 = str103.hashCode();
                if (h104 < h105) {
                    return -1;
                } else if (h104 > h105) {
                    return 1;
                }
            }
        }
        final Map<String, String> map106 = getWebkitConfig();
        final Map<String, String> map107 = arg0.getWebkitConfig();
        if (map106 != map107) {
            if (map106 == null) {
                return -1;
            } else if (map107 == null) {
                return 1;
            } else if (map106 instanceof Comparable) {
                if ((result = ((Comparable<Map<String, String>>)map106).compareTo(map107)) != 0) {
                    return result;
                }
            } else if (!map106.equals(map107)) {
                final int h106 = map106.hashCode();
                final int h107 = map107.hashCode();
                if (h106 < h107) {
                    return -1;
                } else if (h106 > h107) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
