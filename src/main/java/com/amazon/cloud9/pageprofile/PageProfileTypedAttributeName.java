/*
 * Pairs each AttributeName constant with the Attribute subclass its value is read as, so callers
 * get typed results; for example, PrefetchManager passes orderedResourceList to
 * PageProfile.getAttribute and gets back an OrderedResourceListAttribute. Every constant is built
 * through forEnum, which also records it in a static list exposed by values().
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.pageprofile.Constants.AttributeName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageProfileTypedAttributeName<T extends Attribute> {
    /**
     * Must be declared above the constants: static initializers run in textual order, so if this
     * came later forEnum would call add on a null list while the class loads.
     */
    private static final List<PageProfileTypedAttributeName<?>> VALUES = new ArrayList<>();

    public static final PageProfileTypedAttributeName<Attribute>
        url = forEnum(AttributeName.url);
    public static final PageProfileTypedAttributeName<SubDomainsAttribute>
        subDomains = forEnum(AttributeName.subDomains);
    public static final PageProfileTypedAttributeName<AcceleratedLinksAttribute>
        acceleratedLinks = forEnum(AttributeName.acceleratedLinks);
    public static final PageProfileTypedAttributeName<OrderedResourceListAttribute>
        orderedResourceList = forEnum(AttributeName.orderedResourceList);
    public static final PageProfileTypedAttributeName<AccelestreamAttribute>
        accelestream = forEnum(AttributeName.accelestream);
    public static final PageProfileTypedAttributeName<SiteLinksAttribute>
        siteLinks = forEnum(AttributeName.siteLinks);



    private final AttributeName attributeName;

    /**
     * Read-only view in declaration order, six entries from url to siteLinks.
     */
    public static List<PageProfileTypedAttributeName<?>> values() {
        return Collections.unmodifiableList(VALUES);
    }

    /**
     * T is inferred from the declared type of the field being initialized; nothing checks that it
     * matches the enum constant.
     */
    private static <T extends Attribute> PageProfileTypedAttributeName<T> forEnum(
            AttributeName name) {
        PageProfileTypedAttributeName<T> typedAttributeName = new PageProfileTypedAttributeName<>(
                name);
        VALUES.add(typedAttributeName);
        return typedAttributeName;
    }

    private PageProfileTypedAttributeName(AttributeName attributeName) {
        this.attributeName = attributeName;
    }

    public AttributeName toAttributeName() {
        return attributeName;
    }
}
