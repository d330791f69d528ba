package com.amazon.cloud9.predictions;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * A list of NavigationPrediction.
 */
@Shape
@Wrapper
@XmlName("NavigationPredictionList")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.predictions/")
public class NavigationPredictionList implements
    Comparable<NavigationPredictionList> {

    /**
     * A list of NavigationPrediction.
     */
    private List<NavigationPrediction> predictions;

    /**
     * Returns the stored list itself, so changing it changes this object's equality and hash code.
     */
    public List<NavigationPrediction> getPredictions() {
        return this.predictions;
    }

    /**
     * Stores the caller's list, not a copy; null is allowed.
     */
    public void setPredictions(final List<NavigationPrediction> predictions) {
        this.predictions = predictions;
    }

    /**
     * Computes a hash code for this object.
     *
     * @return an int containing the hash code
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode += this.getPredictions() == null ? 0 : this.getPredictions().hashCode();
        // The list's hash plus one: a null list gives 1, and an empty list gives 2 because an
        // empty List hashes to 1.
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
        } else if (that instanceof NavigationPredictionList) {
            // Equality means compareTo returns 0, so the two methods must change together.
            return compareTo((NavigationPredictionList) that) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(NavigationPredictionList that) {
        // -1 is used as the "less than" answer in every early return below.
        int result = -1;
        if (that == null) {
            // Comparing against null returns -1, so this object orders before null.
            return result;
        } else if (that == this) {
            return 0;
        }

        // Compare the predictions field.
        List<NavigationPrediction> thisPredictions = this.getPredictions();
        List<NavigationPrediction> theirPredictions = that.getPredictions();
        // Reference check: the same instance, or both null, needs no further comparison.
        if (thisPredictions != theirPredictions) {
            if (thisPredictions == null) {
                // A null list orders before any non-null list.
                return result;
            } else if (theirPredictions == null) {
                return 1;
            }

            // Check if type implements Comparable to do a faster comparison.
            if (thisPredictions instanceof Comparable) {
                // This is only reached when the list type itself implements Comparable.
                result = ((Comparable<List<NavigationPrediction>>) thisPredictions).compareTo(theirPredictions);
                if (result != 0) {
                    return result;
                }
            } else {
                if (!thisPredictions.equals(theirPredictions)) {
                    // Unequal lists are ordered by hash code; for example, hashes 5 and 9 give -1.
                    int thisHashCode = thisPredictions.hashCode();
                    int theirHashCode = theirPredictions.hashCode();
                    if (thisHashCode < theirHashCode) {
                        return result;
                    } else {
                        return 1;
                    }
                }
            }
        }

        result = 0;
        return result;
    }
}
