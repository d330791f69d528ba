package com.amazon.coral.reflect.classloader;

import com.amazon.coral.reflect.resource.Resource;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A ClassLoader that loads from Resources.
 *
 */
public class ResourceClassLoader extends URLClassLoader {
    /**
     * Creates and initializes a new instance of a ClassLoader.
     *
     * @param   resource
     *          The Resources from which the ClassLoader loads Classes.
     *
     * @throws  IOException
     *          If a Resource cannot be converted to a URL.
     */
    public ResourceClassLoader(final Resource ... resource) throws IOException {
        // URLs are searched in the order the Resources were given, with
        // NullClassLoader.newInstance() as parent.
        super(toURLs(resource), NullClassLoader.newInstance());
    }

    private static URL[] toURLs(final Resource ... resource) throws IOException {
        if (resource == null) {
            throw new IllegalArgumentException();
        }

        final URL[] urls = new URL[resource.length];

        for (int i = 0; i < urls.length; i++) {
            // A null element fails here with NullPointerException; an empty array gives a loader
            // with no URLs.
            urls[i] = resource[i].toURI().toURL();
        }

        return urls;
    }
}
