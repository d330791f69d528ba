/*
 * Holds one experiment entry as three mutable fields: a name, a treatment string and a
 * string-to-string params map, whose setters store the given references. Equality, ordering and
 * hashing all come from those same three fields, and equals is defined as compareTo returning 0.
 * Instances are filled key by key by Experiment_OtterDeserializer and read back through the
 * getters by Experiment_OtterSerializer.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;

@Shape
@Wrapper
@XmlName("Experiment_Otter")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
@Documentation("There is a bug in Otter that doesn't allow us to add extra data to the model\n    without breaking how Jackson reads the configuration. So we need separate\n    experiment models for Otter.")
public class Experiment_Otter implements Comparable<Experiment_Otter> {

    private String name;
    private Map<String, String> params;
    private String treatment;

    /**
     * The annotations constrain each key and each value of the map; the map itself may be null,
     * which hashCode counts as 0 and compareTo sorts first.
     */
    @MapKeyConstraint(@NestedConstraints)
    @MapValueConstraint(@NestedConstraints)
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(final Map<String, String> params) {
        this.params = params;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(final String treatment) {
        this.treatment = treatment;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with null counting as 0, wrapping on int
        // overflow; name "a" (hash 97) with null params and treatment gives 98, and all-null
        // fields give 1.
        int hashCode = 1;
        hashCode = hashCode + (getParams() == null ? 0 : getParams().hashCode());
        hashCode = hashCode + (getTreatment() == null ? 0 : getTreatment().hashCode());
        hashCode = hashCode + (getName() == null ? 0 : getName().hashCode());
        return hashCode;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(final Object o) {
        // True for the same reference, or for another Experiment_Otter whose three fields compare
        // as 0; a null argument fails instanceof and gives false.
        return o == this || o instanceof Experiment_Otter && compareTo((Experiment_Otter) o) == 0;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(final Experiment_Otter o) {
        // A null argument returns -1, placing this object before it.
        if (o == null) return -1;
        else if (o == this) return 0;
        else {
            final Experiment_Otter t = o;
            Object o1 = getParams();
            Object o2 = t.getParams();
            int i;
            // Fields decide in the order params, treatment, name, and the first difference wins;
            // the same reference, including both null, moves on to the next field, and a null
            // field sorts before a non-null one.
            if (o1 != o2) {
                if (o1 == null) return -1;
                else if (o2 == null) return 1;

                // A Comparable map is compared directly; otherwise unequal maps are ordered by
                // hashCode, and unequal maps with the same hash fall through to the next field.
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
            // Treatment is a String, so ordering is lexicographic: "A" against "B" is negative and
            // name is never reached.
            o1 = getTreatment();
            o2 = t.getTreatment();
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
            // Reached only when params and treatment tie; a tie here as well returns 0, which
            // equals reads as equal.
            o1 = getName();
            o2 = t.getName();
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
