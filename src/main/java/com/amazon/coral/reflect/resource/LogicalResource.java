package com.amazon.coral.reflect.resource;

import java.io.Serializable;

/**
 * Class identifying a resource by its path, size and date, independently of
 * the location it was found at.
 */
public class LogicalResource implements Serializable {

    private final String path;
    private final long size;
    private final long date;
    
    public LogicalResource(Resource resource) {
        this.path = resource.toPath();
        this.size = resource.getSize();
        this.date = resource.getDate();
    }

    public int hashCode() {
        // Only the path is hashed. This stays consistent with equals, since equal objects share a
        // path; resources that differ only in size or date collide but stay unequal.
        return path.hashCode();
    }
    
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof LogicalResource) {
            LogicalResource lr = (LogicalResource) o;
            // Location is ignored, so the same path, size and date found in two places compare
            // equal.
            result = this.size == lr.size && this.date == lr.date && path.equals(lr.path);
        }
        return result;
    }
}
