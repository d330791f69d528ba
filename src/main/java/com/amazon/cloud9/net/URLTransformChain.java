/*
 * Runs a list of URLTransform steps in order, for both transform and decode, and feeds each step's
 * output to the next. An empty list returns the input unchanged, and an exception from any
 * transform step stops the chain and reaches the caller.
 */
package com.amazon.cloud9.net;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

public class URLTransformChain implements URLTransform {

    private final List<URLTransform> chain;


    public URLTransformChain(final List<URLTransform> transformersRobotsInDisguise) {
        // The list is stored as given, so later changes to it by the caller change the chain.
        this.chain = transformersRobotsInDisguise;
    }


    /* (non-Javadoc)
     * @see com.amazon.cloud9.net.URLTransform#transform(java.lang.String)
     */
    @Override
    public String transform(final String url) throws MalformedURLException, URISyntaxException {
        String transformedURL = url;

        for (final URLTransform transformer : this.chain) {
            transformedURL = transformer.transform(transformedURL);
        }

        return transformedURL;
    }


    /* (non-Javadoc)
     * @see com.amazon.cloud9.net.URLTransform#decode(java.lang.String)
     */
    @Override
    public String decode(final String url) {
        String encodedURL = url;

        for (final URLTransform transformer : this.chain) {
            encodedURL = transformer.decode(encodedURL);
        }

        return encodedURL;
    }
}
