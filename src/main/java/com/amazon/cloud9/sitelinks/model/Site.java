package com.amazon.cloud9.sitelinks.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Site shape: one element of a {@link SiteLinksResponse}'s site list. No code reads a member of a
 * site, so the shape names none.
 */
@Shape
@XmlName("Site")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.sitelinks.model/")
public class Site {
}
