/*
 * Holds an on/off flag and a day count as a mutable value whose equality, hashing and ordering
 * come only from those two fields. equals delegates to compareTo, so changing the ordering also
 * changes what counts as equal. hashCode must keep using the same fields to stay consistent with
 * equals. The matching serializer and deserializer read and write these same two properties as
 * JSON.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("DeviceTokenConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class DeviceTokenConfig implements Comparable<DeviceTokenConfig> {

    private boolean enabled;

    private long ttlDays;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTtlDays() {
        return this.ttlDays;
    }

    public void setTtlDays(long ttlDays) {
        this.ttlDays = ttlDays;
    }

    @Override
    public int hashCode() {
        int hashValue =  1;
        hashValue += (isEnabled() ? 1 : 0);
        // The cast keeps only the low 32 bits of the day count; for example, enabled with 7 days
        // hashes to 1 + 1 + 7 = 9.
        hashValue += (int) getTtlDays();
        return hashValue;
    }

    @Override
    public boolean equals(Object rhsObject) {
        boolean isEqual = true;
        if (rhsObject != this) {
            if (rhsObject instanceof DeviceTokenConfig) {
                isEqual = compareTo((DeviceTokenConfig) rhsObject) == 0;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int compareTo(DeviceTokenConfig rhsObject) {
        // Starts at -1, which is also what a null argument returns. It is also the result when
        // this config is disabled and the other is enabled, so disabled configs sort first:
        // {false, 30} against {true, 1} gives -1 without looking at the days.
        int result = -1;
        if (rhsObject != null) {
            if (rhsObject == this) {
                result = 0;
            } else {
                DeviceTokenConfig otherObject = rhsObject;
                if (isEnabled() || !otherObject.isEnabled()) {
                    if (isEnabled() && !otherObject.isEnabled()) {
                        result = 1;
                    } else if (getTtlDays() < otherObject.getTtlDays()) {
                        result = -1;
                    } else if (getTtlDays() > otherObject.getTtlDays()) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
            }
        }
        return result;
    }

}
