package com.amazon.coral.reflect.resource;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.ScopedCacheStrategy;
import com.amazon.coral.reflect.cache.SerializableCacheStrategyAdapter;
import com.amazon.coral.reflect.classloader.ResourceClassLoader;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Locator that, for each system root of a class loader, lists the resources inside that root which
 * the filter does not reject. The list is cached per root, so a later call on the same root skips
 * the scan.
 */
public abstract class AbstractBytecodeResourceLocator implements ResourceLocator {

    private final static Log log = LogFactory.getLog(AbstractBytecodeResourceLocator.class);

    private final CacheStrategy<Resource, HashSet<Resource>> cache;
    private final ResourceFilter filter;

    public AbstractBytecodeResourceLocator(CacheStrategy<CharSequence, ByteBuffer> cache, ResourceFilter filter) {
        if (cache == null)
            throw new IllegalArgumentException();
        if (filter == null)
            throw new IllegalArgumentException();
        // The caller's cache is wrapped with this class as its scope. Roots serve as keys and the
        // sets found under them as values.
        this.cache = new SerializableCacheStrategyAdapter<Resource, HashSet<Resource>>(new ScopedCacheStrategy(
                AbstractBytecodeResourceLocator.class, cache));
        this.filter = filter;
    }

    public Set<Resource> locate(ClassLoader loader) {
        Set<Resource> resources = new HashSet<Resource>();
        ResourceLocator delegate = SystemResourceLocator.newInstance();
        Set<Resource> roots = delegate.locate(loader);
        for (Resource root : roots) {
            // A cached set for a root is reused as is, without the nesting check below.
            HashSet<Resource> cached = cache.get(root);
            if (cached != null) {
                resources.addAll(cached);
            } else {
                // A directory root containing another directory root is skipped
                boolean skip = false;
                File otherFile = null;
                File rootFile = root.toFile();
                // Each root is checked against every other root. If another directory's absolute
                // path starts with this root's path, this root is dropped. For example, with roots
                // /app and /app/classes, /app is skipped.
                for (Iterator<Resource> i = roots.iterator(); i.hasNext(); ) {
                    Resource other = i.next();
                    if (root.equals(other))
                        continue;
                    otherFile = other.toFile();
                    if (rootFile != null && otherFile != null && rootFile.isDirectory() && otherFile.isDirectory()) {
                        if (log.isDebugEnabled())
                            log.debug("Sanity checking " + rootFile + " " + otherFile);
                        rootFile = rootFile.getAbsoluteFile();
                        otherFile = otherFile.getAbsoluteFile();
                        if (otherFile.getPath().startsWith(rootFile.getPath())) {
                            skip = true;
                            break;
                        }
                    }
                }
                // A skipped root is neither scanned nor cached, so the check and the warning
                // repeat on every call.
                if (skip) {
                    if (log.isWarnEnabled()) {
                        log.warn("An inconsistency was detected in your classpath between " + rootFile + " and " + otherFile + ". " + rootFile + " will be ignored; you should examine the classpath you are running this application under and resolve this inconsistency");
                    }
                } else {
                    HashSet<Resource> found = new HashSet<Resource>();
                    ClassLoader resourceLoader = null;
                    try {
                        resourceLoader = new ResourceClassLoader(root);
                    } catch (IOException e) {
                        // A root that can't be opened as its own loader is left out and not
                        // cached, so it is tried again on the next call.
                        continue;
                    }
                    ResourceLocator systemLocator = delegate;
                    // Scans only this root, through a loader of its own, and rejects whatever the
                    // filter matches. The timing is tagged with the root.
                    ResourceLocator explodingLocator = new ExplodingResourceLocator(systemLocator, filter);
                    ResourceLocator profilingLocator = new ProfilingResourceLocator(explodingLocator,
                            AbstractBytecodeResourceLocator.class.getName() + " " + root.toString());
                    for (Iterator<Resource> i = profilingLocator.locate(resourceLoader).iterator(); i.hasNext(); ) {
                        Resource child = i.next();
                        found.add(child);
                    }
                    cache.put(root, found);
                    resources.addAll(found);
                }
            }
        }
        return resources;
    }
}
