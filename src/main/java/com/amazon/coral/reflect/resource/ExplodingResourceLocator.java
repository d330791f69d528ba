/*
 * Expands each directory or jar returned by the superclass, which has already dropped rejected
 * roots, into the files and entries inside it, keeping those the filter does not reject.
 * Directories are walked recursively, and each file becomes a ChildResource relative to the top
 * directory. Archives are read with JarFile, and their entries become jar: URL resources. A
 * rejected directory or jar entry prefix prunes everything beneath it.
 */
package com.amazon.coral.reflect.resource;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class recursing into the directories and jar archives located by its
 * delegate and exposing each constituent resource that the filter does not
 * reject.
 */
public class ExplodingResourceLocator extends FilteringResourceLocator {

    private final static Log log = LogFactory.getLog(ExplodingResourceLocator.class);

    /**
     * The filesystem root is never explored; explodeDirectory returns at once if it reaches it.
     */
    private final static Resource ROOT = new Resource("file:/");
    
    /**
     * @param locator the parent ResourceLocator to suplement with an exploded
     *                flattening of resources; must not be null
     * @param filter the resource filter rejecting resources that should not be
     *               exposed; must not be null
     * @throws IllegalArgumentException if any parameter is null
     */
    public ExplodingResourceLocator(ResourceLocator locator, ResourceFilter filter) {
        super(locator, filter);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        Set<Resource> result;
        // With debug logging on, results are kept in sorted order; otherwise a HashSet is used.
        if (log.isDebugEnabled()) {
            result = new TreeSet<Resource>();
        } else {
            result = new HashSet<Resource>();
        }
        if (loader == null)
            throw new IllegalArgumentException();
        Set<Resource> resources = super.locate(loader);
        for (Resource resource : resources) {
            File file = resource.toFile();
            // Roots with no file, or whose file no longer exists, are skipped. Anything that is
            // not a directory is treated as a jar; a file that cannot be opened as one only logs
            // at debug.
            if (file == null || !file.exists())
                continue;
            if (file.isDirectory()) {
                explodeDirectory(loader, resource, resource, result);
            } else {
                explodeArchive(loader, resource, result);
            }
        }
        return result;
    }
    
    private boolean explodeResource(ClassLoader loader, Resource resource) {
        // super.filter returns true for resources to drop, so the result is inverted: true here
        // means keep, or descend into.
        return !super.filter(loader, resource);
    }

    private void explodeDirectory(ClassLoader loader, Resource root, Resource dir, Set<Resource> result) {
        if (ROOT.equals(dir)) {
            if (log.isDebugEnabled())
                log.debug("Pruning search for resource: " + ROOT);
            return;
        }
        File parent = dir.toFile();
        File[] files = parent.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            // root stays fixed through the recursion, so each path is relative to the top
            // directory, not to the current subdirectory.
            Resource resource = new ChildResource(root, file);
            // A rejected subdirectory is never descended into. Directories are walked but never
            // added to result; only files are.
            if (!explodeResource(loader, resource))
                continue;
            if (file.isDirectory()) {
                explodeDirectory(loader, root, resource, result);
            } else {
                result.add(resource);
            }
        }
    }

    private void explodeArchive(ClassLoader loader, Resource archive, Set<Resource> result) {
        File parent = archive.toFile();
        Resource jar = new Resource(parent);
        // Entry names are appended to this prefix, giving URLs of the form jar:<archive
        // URL>!/<entry name>.
        String root = "jar:" + jar.toURL() + "!/";
        JarFile jf = null;
        try {
            jf = new JarFile(archive.toFile());
            // Holds the prefixes of rejected entries. Any later entry starting with one is skipped
            // without asking the filter.
            List<String> blacklist = new LinkedList<String>();
            entryLoop: for (Enumeration<JarEntry> entries = jf.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry == null)
                    break;
                for (String option : blacklist) {
                    if (name.startsWith(option))
                        continue entryLoop;
                }
                Resource resource = new Resource(root + name, entry.getTime(), entry.getSize());
                if (explodeResource(loader, resource)) {
                    result.add(resource);
                } else {
                    // A trailing slash is ensured, so a rejected "com/x" blocks "com/x/Y.class"
                    // but not "com/xy/Z.class".
                    blacklist.add(name.endsWith("/") ? name : name + "/");
                }
            }
        } catch (Throwable t) {
            // Entries added before the failure stay in result.
            if (log.isDebugEnabled())
                log.debug("Can't inspect " + archive, t);
        } finally {
            if (jf != null) {
                try {
                    // The archive is closed whatever happened, and close errors are ignored.
                    jf.close();
                } catch (Throwable t) {
                }
            }
        }
    }
}
