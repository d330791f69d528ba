/*
 * Holds a list of URL regex strings, a description and a user-agent template, with ordering,
 * equality and hashing over all three. compareTo checks urlRegexes, then description, then
 * userAgentTemplate, and the first difference decides. A null member sorts before a non-null one.
 * equals is true only when compareTo gives 0. hashCode sums the members' hashes.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape @Wrapper
@XmlName("CustomUserAgentConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class CustomUserAgentConfig implements Comparable<CustomUserAgentConfig> {

    /**
     * Returns the stored list itself, so changes made through it change this object's hash and its
     * ordering.
     */
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getUrlRegexes() {
        return urlRegexes;
    }

    /**
     * Stores the reference as given; null is allowed and is handled by hashCode and compareTo.
     */
    public void setUrlRegexes(List<String> urlRegexes) {
        this.urlRegexes = urlRegexes;
    }

    private List<String> urlRegexes;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    public String getUserAgentTemplate() {
        return userAgentTemplate;
    }

    public void setUserAgentTemplate(String userAgentTemplate) {
        this.userAgentTemplate = userAgentTemplate;
    }

    private String userAgentTemplate;

    @Override
    public int hashCode() {
        int hashCode = 1;
        // A null member adds 0. Because the parts are summed, swapping values can collide:
        // description "a" with template "b" and the reverse both give 1+97+98=196, and equals
        // still separates them.
        hashCode += (this.getUrlRegexes() == null)? 0 : this.getUrlRegexes().hashCode();
        hashCode += (this.getDescription() == null)? 0 : this.getDescription().hashCode();
        hashCode += (this.getUserAgentTemplate() == null)? 0 : this.getUserAgentTemplate().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is defined entirely by compareTo returning 0.
        boolean result = true;
        if (other == this) {
            result = true;
        } else if (other instanceof CustomUserAgentConfig) {
            if (compareTo(((CustomUserAgentConfig) other)) == 0) {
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
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public int compareTo(final CustomUserAgentConfig other) {
        int result;
        // A null argument yields -1 instead of an exception.
        if (other == null) {
            result = -1;
        } else if (other == this) {
            result = 0;
        } else {
            while (true) {
                // Raw List is used so the value can be cast to Comparable below.
                final java.util.List s0 = this.getUrlRegexes();
                final java.util.List s1 = other.getUrlRegexes();
                // Identical references, both null included, skip straight to the next member.
                // Otherwise a null list sorts first, so null against ["a"] gives -1.
                if (s0 != s1) {
                    if (s0 == null) {
                        result = -1; break;
                    } else if (s1 == null) {
                        result = 1; break;
                    } else if (s0 instanceof Comparable) {
                        final Comparable l = ((Comparable) s0);
                        result = l.compareTo(s1);
                        if (result != 0) break;
                    } else if (!(s0.equals(s1))) {
                        final int l0 = s0.hashCode();
                        final int l1 = s1.hashCode();
                        if (l0 < l1) {
                            result = -1; break;
                        } else if (l0 > l1) {
                            result = 1; break;
                        }
                    }
                }
                // String is Comparable, so two non-null descriptions compare lexicographically.
                // The result is any negative or positive number, not only -1 or 1: "Alpha" against
                // "beta" gives 65-98=-33.
                final String s2 = this.getDescription();
                final String s3 = other.getDescription();
                if (s2 != s3) {
                    if (s2 == null) {
                        result = -1; break;
                    } else if (s3 == null) {
                        result = 1; break;
                    } else if (s2 instanceof Comparable) {
                        final Comparable l = ((Comparable) s2);
                        result = l.compareTo(s3);
                        if (result != 0) break;
                    } else if (!(s2.equals(s3))) {
                        final int l0 = s2.hashCode();
                        final int l1 = s3.hashCode();
                        if (l0 < l1) {
                            result = -1; break;
                        } else if (l0 > l1) {
                            result = 1; break;
                        }
                    }
                }
                // The template is compared last, so it decides only when the regex lists and
                // descriptions tie.
                final String s4 = this.getUserAgentTemplate();
                final String s5 = other.getUserAgentTemplate();
                if (s4 != s5) {
                    if (s4 == null) {
                        result = -1; break;
                    } else if (s5 == null) {
                        result = 1; break;
                    } else if (s4 instanceof Comparable) {
                        final Comparable l = ((Comparable) s4);
                        result = l.compareTo(s5);
                        if (result != 0) break;
                    } else if (!(s4.equals(s5))) {
                        final int l0 = s4.hashCode();
                        final int l1 = s5.hashCode();
                        if (l0 < l1) {
                            result = -1; break;
                        } else if (l0 > l1) {
                            result = 1; break;
                        }
                    }
                }
                // All three members tie, so the objects are equal.
                result = 0;
                break;
            }
        }
        return result;
    }

}
