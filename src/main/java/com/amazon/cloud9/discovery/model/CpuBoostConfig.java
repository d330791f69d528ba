/*
 * Holds two boolean flags and defines ordering, equality and hashing over them. compareTo orders
 * by onlyOnCloud first and enable second, with false before true. equals returns true only when
 * compareTo gives 0. hashCode counts the true flags, so objects that are equal get equal hashes.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape @Wrapper
@XmlName("CpuBoostConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class CpuBoostConfig implements Comparable<CpuBoostConfig> {

    /**
     * Defaults to false until set, for example when the JSON has no enable member.
     */
    private boolean enable;

    public boolean isOnlyOnCloud() {
        return onlyOnCloud;
    }

    public void setOnlyOnCloud(boolean onlyOnCloud) {
        this.onlyOnCloud = onlyOnCloud;
    }

    private boolean onlyOnCloud;

    @Override
    public int hashCode() {
        // The result is 1 plus one for each true flag, so it ranges from 1 to 3.
        // {onlyOnCloud=true, enable=false} and the reverse both give 2, and equals still tells
        // them apart.
        int hashCode = 1;
        hashCode += this.isOnlyOnCloud()? 1 : 0;
        hashCode += this.isEnable()? 1 : 0;
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is defined entirely by compareTo returning 0.
        boolean result = true;
        if (other == this) {
            result = true;
        } else if (other instanceof CpuBoostConfig) {
            if (compareTo(((CpuBoostConfig) other)) == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int compareTo(final CpuBoostConfig other) {
        int result;
        // A null argument yields -1 instead of an exception.
        if (other == null) {
            result = -1;
        } else if (other == this) {
            result = 0;
        } else {
            // The loop is only a block that break leaves early. For example, with
            // this={false,true} and other={true,false}, other.isOnlyOnCloud() gives -1 before
            // enable is checked.
            while (true) {
                if (this.isOnlyOnCloud()) {
                    if (!(other.isOnlyOnCloud())) {
                        result = 1; break;
                    }
                } else if (other.isOnlyOnCloud()) {
                    result = -1; break;
                }

                if (this.isEnable()) {
                    if (!(other.isEnable())) {
                        result = 1; break;
                    }
                } else if (other.isEnable()) {
                    result = -1; break;
                }
                result = 0;
                break;
            }
        }
        return result;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
