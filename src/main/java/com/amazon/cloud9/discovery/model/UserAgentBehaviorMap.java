/*
 * Holds three optional user agent settings: a default mobile-sites user agent string, and two
 * string-to-string maps of custom templates and overrides. Each setting is set and read through
 * plain accessors. Equality and ordering both come from compareTo, which checks the three fields
 * in a fixed order and returns at the first difference. Any field may be null. The setters and
 * getters store and return references as given, so callers share the maps they pass in and get
 * back.
 */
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
 * The XmlName and XmlNamespace annotations give the element name and namespace this type carries
 * in XML form.
 */
@Shape
@Wrapper
@XmlName( "UserAgentBehaviorMap")
@XmlNamespace( "http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class UserAgentBehaviorMap implements Comparable<UserAgentBehaviorMap>
{
    /**
     * May be null, and compareTo orders a null value before any non-null one.
     */
    private String defaultMobileSitesUserAgent;
    
    /**
     * A null map and an empty map are not equal here. compareTo treats null as smaller, and only
     * two non-null maps ever reach the equals check.
     */
    private Map<String,String> customUserAgentTemplates;

    private Map<String,String> overrides;

    /**
     * {@code getDefaultMobileSitesUserAgent}.<P>
     *
     * @return the default user agent string for mobile sites
     */
    public String getDefaultMobileSitesUserAgent()
    {
        return defaultMobileSitesUserAgent;
    }

    /**
     * {@code setDefaultMobileSitesUserAgent}.<P>
     *
     * @param value the user agent string to be used for mobile sites
     */
    public void setDefaultMobileSitesUserAgent(String value)
    {
        this. defaultMobileSitesUserAgent = value;
    }

    /**
     * {@code getCustomUserAgentTemplates}.<P>
     *
     * @return a map of friendly user agent names and their respective user agent string
     */
    @MapKeyConstraint(@NestedConstraints)
    @MapValueConstraint(@NestedConstraints)
    public Map<String,String> getCustomUserAgentTemplates()
    {
        return customUserAgentTemplates;
    }

    /**
     * {@code setCustomUserAgentTemplates}.<P>
     *
     * @param value a map of friendly user agent names and their respective user agent string
     */
    public void setCustomUserAgentTemplates(Map<String,String> value)
    {
        this. customUserAgentTemplates = value;
    }

    /**
     * {@code getOverrides}.<P>
     *
     * @return the user agent override mappings
     */
    @MapKeyConstraint(@NestedConstraints)
    @MapValueConstraint(@NestedConstraints)
    public Map<String,String> getOverrides()
    {
        return overrides;
    }

    /**
     * {@code setOverrides}.<P>
     *
     * @param value the user agent override mappings
     */
    public void setOverrides(Map<String,String> value)
    {
        this. overrides = value;
    }


    @Override
    public int hashCode()
    {
        // Starts at 1 and adds each non-null field's hash. With all three fields null the result
        // is 1, and with only the user agent "a" set it is 1 + 97 = 98. If the sum overflows it
        // simply wraps, which does not matter for a hash.
        int hash = 1;
        hash += getDefaultMobileSitesUserAgent() == null ? 0 : getDefaultMobileSitesUserAgent()
                .hashCode();
        hash += getCustomUserAgentTemplates() == null ? 0 : getCustomUserAgentTemplates()
                .hashCode();
        hash += getOverrides() == null ? 0 : getOverrides().hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if( obj == this)
        {
            return true;
        }
        if( !(obj instanceof UserAgentBehaviorMap))
        {
            return false;
        }
        UserAgentBehaviorMap cast = (UserAgentBehaviorMap)obj;
        // Equality means compareTo returns 0, so the field rules there also govern equals. The
        // instanceof check above already returns false for null.
        return compareTo( cast) == 0;
    }

    /**
     * Compares the default user agent, then the custom templates, then the overrides, and returns
     * the first nonzero result. Each field goes through the same steps: an identity check, then
     * the null rules, then either Comparable or an equals-and-hash fallback.
     */
    @Override
    public int compareTo(UserAgentBehaviorMap obj)
    {
        // A null argument sorts after this instance, so x.compareTo(null) returns -1 instead of
        // throwing.
        if( obj == null)
        {
            return -1;
        }
        if( obj == this)
        { 
            return 0;
        }
        UserAgentBehaviorMap rhs = obj;
        {
            final String lhs_ = getDefaultMobileSitesUserAgent();
            final String rhs_ = rhs.getDefaultMobileSitesUserAgent();
            // When both sides are the same reference, including both null, nothing more is checked
            // and the next field decides.
            if (lhs_ != rhs_)
            {
                // A null on either side sorts first: null against "x" gives -1, and "x" against
                // null gives 1.
                if (lhs_ == null)
                {
                    return -1;
                }
                if (rhs_ == null)
                {
                    return 1;
                }
                // String implements Comparable, so for this field the result is String's
                // lexicographic order; for example, "a" against "b" gives -1.
                if (lhs_ instanceof Comparable)
                {
                    final Comparable<String> lhsVal_ = (Comparable<String>) lhs_;
                    final int cmp_ = lhsVal_.compareTo( rhs_);
                    if( cmp_ != 0)
                    {
                        return cmp_;
                    }
                }
                else
                {
                    if (!lhs_.equals(rhs_))
                    {
                        final int lhsh_ = lhs_.hashCode();
                        final int rhsh_ = rhs_.hashCode();
                        if( lhsh_ < rhsh_)
                        {
                            return -1;
                        }
                        if( lhsh_ > rhsh_)
                        {
                            return 1;
                        }
                    }
                }
            }
        }
        {
            // The templates map follows the same null rules. A map that does not implement
            // Comparable, such as a HashMap, goes to the else branch.
            final Map<String,String> lhs_ = getCustomUserAgentTemplates();
            final Map<String,String> rhs_ = rhs.getCustomUserAgentTemplates();
            if (lhs_ != rhs_)
            {
                if (lhs_ == null)
                {
                    return -1;
                }
                if (rhs_ == null)
                {
                    return 1;
                }
                if (lhs_ instanceof Comparable)
                {
                    @SuppressWarnings("unchecked")
                    final Comparable<Map<String,String>> lhsVal_ = (Comparable<Map<String,String>>) lhs_;
                    final int cmp_ = lhsVal_.compareTo( rhs_);
                    if( cmp_ != 0)
                    {
                        return cmp_;
                    }
                }
                else
                {
                    // Non-Comparable maps are compared with equals first. Only when they differ do
                    // their hash codes set the order; for example, hashes of 5 and 9 give -1.
                    if (!lhs_.equals(rhs_))
                    {
                        final int lhsh_ = lhs_.hashCode();
                        final int rhsh_ = rhs_.hashCode();
                        if( lhsh_ < rhsh_)
                        {
                            return -1;
                        }
                        if( lhsh_ > rhsh_)
                        {
                            return 1;
                        }
                    }
                }
            }
        }
        {
            // The overrides are compared last, using the same steps as the templates map.
            final Map<String,String> lhs_ = getOverrides();
            final Map<String,String> rhs_ = rhs.getOverrides();
            if (lhs_ != rhs_)
            {
                if (lhs_ == null)
                {
                    return -1;
                }
                if (rhs_ == null)
                {
                    return 1;
                }
                if (lhs_ instanceof Comparable)
                {
                    @SuppressWarnings("unchecked")
                    final Comparable<Map<String,String>> lhsVal_ = (Comparable<Map<String,String>>) lhs_;
                    final int cmp_ = lhsVal_.compareTo( rhs_);
                    if( cmp_ != 0)
                    {
                        return cmp_;
                    }
                }
                else
                {
                    if (!lhs_.equals(rhs_))
                    {
                        final int lhsh_ = lhs_.hashCode();
                        final int rhsh_ = rhs_.hashCode();
                        if( lhsh_ < rhsh_)
                        {
                            return -1;
                        }
                        if( lhsh_ > rhsh_)
                        {
                            return 1;
                        }
                    }
                }
            }
        }
        // Reached only when no field check returned, meaning every field matched under these
        // rules.
        return 0;
    }
}
