package com.amazon.coral.reflect.resource;

import java.io.File;

/**
 * A class giving access to resolved children of resolved parents.
 */
public class ChildResource extends Resource {

    private final Resource parent;

    /**
     * @param parent the parent containing this child resource; must be non-null
     * @param file the file identifying this child resource; must be non-null
     * @throws IllegalArgumentException if either parameter is null
     */
    public ChildResource(Resource parent, File file) {
        super(file);
        if (parent == null)
            throw new IllegalArgumentException();
        this.parent = parent;
    }

    @Override
    protected String onPath(String path) {
        // Cuts the parent path's length off the front. For example, parent "/lib" and path
        // "/lib/a/B.class" give "/a/B.class". A path shorter than the parent's is returned
        // unchanged.
        String prefix = parent.toPath();
        if (path.length() >= prefix.length()) {
            path = path.substring(prefix.length());
        }
        return path;
    }
}
