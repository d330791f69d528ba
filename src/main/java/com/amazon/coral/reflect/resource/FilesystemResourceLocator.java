/*
 * Finds the roots a class loader reads from: jar archives, found through each META-INF/MANIFEST.MF
 * the loader can see, and directories, found through the loader's resources for the empty name.
 * Each URL is reduced to a Resource for the archive or directory itself and added to one HashSet.
 * An error on one URL is logged and skipped. A failure to enumerate ends only that search, so the
 * result may be partial or empty.
 */
package com.amazon.coral.reflect.resource;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class locating filesystem resources within scope of a ClassLoader instance,
 * such as jar archives and directories.
 * 
 * @see ResourceLocator
 */
public class FilesystemResourceLocator implements ResourceLocator {

    private final static Log log = LogFactory.getLog(FilesystemResourceLocator.class);
    
    private final static Resource ROOT = new Resource("file:/");

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null)
            throw new IllegalArgumentException();
        Set<Resource> result = new HashSet<Resource>();
        findArchives(loader, result);
        findDirectories(loader, result);
        return result;
    }
    
    protected void findArchives(ClassLoader loader, Set<Resource> result) {
        try {
            for (Enumeration<URL> e = loader.getResources(JarFile.MANIFEST_NAME); e.hasMoreElements();) {
                try {
                    URL url = (URL) e.nextElement();
                    Resource resource = new Resource(url);
                    String s = resource.toString();
                    int manifest = JarFile.MANIFEST_NAME.length();
                    Resource archiveResource;
                    // For example, "jar:file:/lib/a.jar!/META-INF/MANIFEST.MF" becomes
                    // "file:/lib/a.jar"; the 9 characters of "jar:file:", the 2 of "!/" and the 20
                    // of the manifest name are removed.
                    if (s.startsWith("jar:file:")) {
                        // strip the "jar:" prefix and the trailing "!/" plus manifest name
                        archiveResource = new Resource("file:" + s.substring(9, s.length() - manifest - 2));
                    } else {
                        // strip the trailing manifest name
                        archiveResource = new Resource(s.substring(0, s.length() - manifest));
                    }
                    result.add(archiveResource);
                } catch (Throwable t) {
                    // A failure here drops only this URL; enumeration continues.
                    log.error("Error resolving", t);
                }
            }
        } catch (Throwable t) {
            log.error("Error searching for archives", t);
        }
    }

    
    protected void findDirectories(ClassLoader loader, Set<Resource> result) {
        try {
            for (Enumeration<URL> e = loader.getResources(""); e.hasMoreElements();) {
                try {
                    URL url = (URL) e.nextElement();
                    Resource resource = new Resource(url);
                    File dir = resource.toFile();
                    // Non-file URLs, non-directories and the filesystem root are left out;
                    // ExplodingResourceLocator also refuses to walk the root.
                    if (dir == null || !dir.isDirectory() || ROOT.equals(resource))
                        continue;
                    result.add(resource);
                } catch (Throwable t) {
                    log.error("Error resolving", t);
                }
            }
        } catch (Throwable t) {
            log.error("Error searching for directories", t);
        }
    }
}
