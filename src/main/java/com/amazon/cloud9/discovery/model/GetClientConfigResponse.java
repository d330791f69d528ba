/*
 * Wraps one ClientConfig as the response, with equals, hashCode and compareTo built on that single
 * field. Because equals is compareTo returning 0, changing the ordering also changes equality.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("GetClientConfigResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetClientConfigResponse implements Comparable<GetClientConfigResponse> {

    private ClientConfig config;

    public ClientConfig getConfig() {
        return config;
    }

    public void setConfig(final ClientConfig config) {
        this.config = config;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        // Gives 1 plus the config's hash, or exactly 1 when config is null.
        hashCode = hashCode + (getConfig() == null ? 0 : getConfig().hashCode());
        return hashCode;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(final Object o) {
        return o == this || o instanceof GetClientConfigResponse && compareTo((GetClientConfigResponse) o) == 0;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(final GetClientConfigResponse o) {
        // A null argument gives -1. Otherwise a null config sorts first, and a non-null config
        // uses its own compareTo if ClientConfig is Comparable; if not, configs that equals calls
        // different are ordered by hashCode, and unequal configs with the same hash compare as 0.
        if (o == null) return -1;
        else if (o == this) return 0;
        else {
            final GetClientConfigResponse t = o;
            Object o1 = getConfig();
            Object o2 = t.getConfig();
            int i;
            if (o1 != o2) {
                if (o1 == null) return -1;
                else if (o2 == null) return 1;

                if (o1 instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    final Comparable<Object> c1 = (Comparable<Object>) o1;
                    i = c1.compareTo(o2);
                    if (i != 0) return i;
                } else {
                    if (!o1.equals(o2)) {
                        final int hc1 = o1.hashCode();
                        final int hc2 = o2.hashCode();
                        if (hc1 < hc2) return -1;
                        if (hc1 > hc2) return 1;
                    }
                }
            }
            return 0;
        }
    }

}
