package com.amazon.cloud9.pageprofile;

import java.util.List;

/**
 * The resources a page loads, in the order it loads them.
 */
public class OrderedResourceListAttribute extends Attribute {
    private List<ResourceMetadata> resources;

    public List<ResourceMetadata> getResources() {
        return resources;
    }

    public void setResources(List<ResourceMetadata> resources) {
        this.resources = resources;
    }
}
