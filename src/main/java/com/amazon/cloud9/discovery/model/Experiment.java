/*
 * Holds one experiment record as a mutable bean: a name, a scope, a treatment and a
 * string-to-string params map. Annotations mark it as a shape for a service model. Objects start
 * empty and are filled through setters, so any field may be null. Equality is defined through
 * compareTo, which checks params, scope, name and treatment in that order, stops at the first
 * difference, and sorts a null field before a non-null one. hashCode sums the hashes of the
 * fields.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.EnumValues;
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
@XmlName(value = "Experiment")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class Experiment implements Comparable<Experiment> {
    private String name;
    
    private Map<String, String> params;
    
    private String scope;
    
    private String treatment;
    
    /**
     * The constraint annotations apply nested constraints to each key and each value of the params
     * map.
     */
    @MapKeyConstraint(value = { @NestedConstraints })
    @MapValueConstraint(value = { @NestedConstraints })
    public Map<String, String> getParams() {
        return params;
    }
    
    /**
     * Stores the reference it is given. Later changes to the caller's map show through here and
     * alter hashCode and comparisons.
     */
    public void setParams(final Map<String, String> params) {
        this.params = params;
    }
    
    /**
     * The annotation lists CLIENT, SERVER and CLIENT_SERVER as the allowed values, but the setter
     * below stores any string as given.
     */
    @EnumValues(value = { "CLIENT", "SERVER", "CLIENT_SERVER" })
    public String getScope() {
        return scope;
    }
    
    public void setScope(final String scope) {
        this.scope = scope;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getTreatment() {
        return treatment;
    }
    
    public void setTreatment(final String treatment) {
        this.treatment = treatment;
    }
    
    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with a null field counting 0. Because addition
        // ignores order, name "a" with treatment "b" hashes the same as name "b" with treatment
        // "a". Sums that exceed int range wrap around.
        int hashCode = 1;
        {
            hashCode += getParams() == null ? 0 : getParams().hashCode();
            hashCode += getScope() == null ? 0 : getScope().hashCode();
            hashCode += getName() == null ? 0 : getName().hashCode();
            hashCode += getTreatment() == null ? 0 : getTreatment().hashCode();
        }
        return hashCode;
    }
    
    @Override
    public boolean equals(final Object object) {
        // Returns true for the same reference. Otherwise the argument must be an Experiment that
        // compareTo ranks as 0. A null argument fails instanceof and gives false.
        boolean result = true;
        if (object != this) {
            if (object instanceof Experiment) {
                Experiment other = (Experiment) object;
                if (this.compareTo(other) != 0) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
    
    @Override
    public int compareTo(final Experiment object) {
        int result;
        // A null argument ranks this object first, returning -1, instead of throwing.
        if (object == null) {
            result = -1;
        } else if (object == this) {
            result = 0;
        } else {
            Experiment other = object;
            {
                // Common Map types such as HashMap are not Comparable, so params usually go
                // through equals and then the hash-code fallback.
                Map<String, String> attribute1 = this.getParams();
                Map<String, String> other1 = other.getParams();
                // Identical references, including both null, skip the field. Otherwise a null side
                // sorts first: this null gives -1, and the other null gives 1.
                if (attribute1 != other1) {
                    if (attribute1 == null) {
                        return -1;
                    } else if (other1 == null) {
                        return 1;
                    } else {
                        if (attribute1 instanceof Comparable) {
                            result = ((Comparable<Object>) attribute1).compareTo(other1);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!attribute1.equals(other1)) {
                            // Example: unequal maps with hashes 5 and 9 give -1. Unequal maps with
                            // the same hash fall through, so params do not decide the order and
                            // scope is compared next.
                            int hashCode1 = attribute1.hashCode();
                            int hashCode2 = other1.hashCode();
                            if (hashCode1 < hashCode2) {
                                return -1;
                            } else if (hashCode1 > hashCode2) {
                                return 1;
                            }
                        }
                    }
                }
                String attribute2 = this.getScope();
                String other2 = other.getScope();
                if (attribute2 != other2) {
                    if (attribute2 == null) {
                        return -1;
                    } else if (other2 == null) {
                        return 1;
                    } else {
                        // A String is always Comparable, so the scope, name and treatment fields
                        // are decided by lexicographic String.compareTo. For example, scope
                        // "CLIENT" ranks before "SERVER". The hash fallback is not reached for
                        // these fields.
                        if (attribute2 instanceof Comparable) {
                            result = ((Comparable<String>) attribute2).compareTo(other2);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!attribute2.equals(other2)) {
                            int hashCode1 = attribute2.hashCode();
                            int hashCode2 = other2.hashCode();
                            if (hashCode1 < hashCode2) {
                                return -1;
                            } else if (hashCode1 > hashCode2) {
                                return 1;
                            }
                        }
                    }
                }
                // Name is compared only after params and scope match, so experiments with
                // different names are still ordered by scope first.
                String attribute3 = this.getName();
                String other3 = other.getName();
                if (attribute3 != other3) {
                    if (attribute3 == null) {
                        return -1;
                    } else if (other3 == null) {
                        return 1;
                    } else {
                        if (attribute3 instanceof Comparable) {
                            result = ((Comparable<String>) attribute3).compareTo(other3);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!attribute3.equals(other3)) {
                            int hashCode1 = attribute3.hashCode();
                            int hashCode2 = other3.hashCode();
                            if (hashCode1 < hashCode2) {
                                return -1;
                            } else if (hashCode1 > hashCode2) {
                                return 1;
                            }
                        }
                    }
                }
                String attribute4 = this.getTreatment();
                String other4 = other.getTreatment();
                if (attribute4 != other4) {
                    if (attribute4 == null) {
                        return -1;
                    } else if (other4 == null) {
                        return 1;
                    } else {
                        if (attribute4 instanceof Comparable) {
                            result = ((Comparable<String>) attribute4).compareTo(other4);
                            if (result != 0) {
                                return result;
                            }
                        } else if (!attribute4.equals(other4)) {
                            int hashCode1 = attribute4.hashCode();
                            int hashCode2 = other4.hashCode();
                            if (hashCode1 < hashCode2) {
                                return -1;
                            } else if (hashCode1 > hashCode2) {
                                return 1;
                            }
                        }
                    }
                }
            }
            // Reaching this point means each field was identical, null on both sides, or equal by
            // the checks above.
            result = 0;
        }
        return result;
    }
}
