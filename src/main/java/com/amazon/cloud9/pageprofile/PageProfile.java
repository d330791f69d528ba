package com.amazon.cloud9.pageprofile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageProfile {

    // normalized url of the page
    private String normalizedUrl;

    // the url used to look up the page profile
    private String lookupUrl;

    private Map<Constants.AttributeName, Attribute>
            attributes;

    public PageProfile() {
    }

    /**
     * The copy keeps only names in inclusionFilter that are present in other. Attribute objects
     * are shared by reference, not copied. If other has no attribute map, the copy's map stays
     * null rather than empty.
     */
    public PageProfile(PageProfile other, List<Constants.AttributeName> inclusionFilter) {
        this.normalizedUrl = other.normalizedUrl;
        this.lookupUrl = other.lookupUrl;
        Map<Constants.AttributeName, Attribute>
                otherAttributes = other.getAttributes();
        if (otherAttributes != null) {
            attributes =  new HashMap<Constants.AttributeName, Attribute> ();
            for (Constants.AttributeName attributeName : inclusionFilter) {
                Attribute attribute = otherAttributes.get(attributeName);
                if (attribute == null) {
                    // not in page profile; skip
                    continue;
                }
               attributes.put(attributeName, attribute);
            }
        }
    }
    public String getNormalizedUrl() {
        return normalizedUrl;
    }

    public void setNormalizedUrl(final String normalizedUrl) {
        this.normalizedUrl = normalizedUrl;
    }

    public void setLookupUrl(final String lookupUrl) {
        this.lookupUrl = lookupUrl;
    }

    public String getLookupUrl() {
        return lookupUrl;
    }

    public void setAttributes(final Map<Constants.AttributeName, Attribute>
            attributes) {
        this.attributes = attributes;
    }

    public Map<Constants.AttributeName, Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Gets an attribute from the page profile if it exists, cast to a subclass of Attribute.
     * @param component The name of the component PageProfile to get.
     * @param <T>       The type the component is being cast to.
     * @return          The component in the specified subclass of Attribute.
     * @deprecated Use the typesafe version of this call.
     */
    @Deprecated
    public <T extends Attribute> T getAttribute(Constants.AttributeName component) {
        // The attribute map must be set before this is called. The cast is unchecked, so a type
        // mismatch only throws a ClassCastException at the caller's assignment.
        return (T)attributes.get(component);
    }

    /**
     * Gets an attribute from the page profile if it exists, cast to the desired type.
     * @param component The name of the component PageProfile to get.
     * @param <T>       The type the component is being cast to, based on the enum definition.
     * @return          The component in the specified subclass of Attribute.
     */
    public <T extends Attribute> T getAttribute(PageProfileTypedAttributeName<T> component) {
        // A missing name returns null. As with the untyped version, the map must already be set.
        return (T)attributes.get(component.toAttributeName());
    }

}
