package com.amazon.cloud9.predictions;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * POJO for Ping API
 */
@Shape
@Wrapper
@XmlName("PingOutput")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.predictions/")
public class PingOutput implements Comparable<PingOutput> {

    /**
     * Boxed, so null (never set, or JSON null) is kept apart from false.
     */
    private Boolean isAlive;

    public Boolean isIsAlive() {
        return isAlive;
    }

    public void setIsAlive(final Boolean isAlive) {
        this.isAlive = isAlive;
    }

    /**
     * Computes a hash code for this object.
     *
     * @return an int containing the hash code
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode += this.isIsAlive() == null ? 0 : this.isIsAlive().hashCode();
        // Boolean hashes are 1231 for true and 1237 for false, so this returns 1232, 1238, or 1
        // for null.
        return ++hashCode;
    }

    /**
     * Indicates whether the specified object is considered equal to this object.
     *
     * @param that the object to compare to
     * @return a boolean
     */
    @Override
    public boolean equals(Object that) {
        if (that == this) {
            return true;
        } else if (that instanceof PingOutput) {
            // Equality means compareTo returns 0, so the two methods must change together.
            return compareTo((PingOutput) that) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(PingOutput that) {
        int result = -1;
        if (that == null) {
            // Comparing against null returns -1.
            return result;
        } else if (that == this) {
            return 0;
        }

        // Compare the isAlive field.
        Boolean thisIsAlive = this.isIsAlive();
        Boolean theirIsAlive = that.isIsAlive();
        // This is a reference test. Equal but distinct Boolean objects pass it and are compared
        // below.
        if (thisIsAlive != theirIsAlive) {
            if (thisIsAlive == null) {
                // A null isAlive orders before true and false.
                return result;
            } else if (theirIsAlive == null) {
                return 1;
            }

            // Check if type implements Comparable to do a faster comparison.
            if (thisIsAlive instanceof Comparable) {
                // Boolean implements Comparable, so this branch always runs for this field and
                // false orders before true.
                result = ((Comparable<Boolean>) thisIsAlive).compareTo(theirIsAlive);
                if (result != 0) {
                    return result;
                }
            } else {
                if (!thisIsAlive.equals(theirIsAlive)) {
                    int thisHashCode = thisIsAlive.hashCode();
                    int theirHashCode = theirIsAlive.hashCode();
                    if (thisHashCode < theirHashCode) {
                        return result;
                    } else if (thisHashCode > theirHashCode) {
                        return 1;
                    }
                }
            }
        }

        result = 0;
        return result;
    }
}
