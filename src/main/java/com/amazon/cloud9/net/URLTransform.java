package com.amazon.cloud9.net;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

public interface URLTransform {

    /**
     * Takes a given URL input String and returns the transformed URL string.
     *
     * @param url - Any valid URL
     * @return - The transformed URL string
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public String transform(final String url) throws MalformedURLException, URISyntaxException;

    /**
     * Converts a String which is a standard URI representation to a URL decoded String
     * @param uriInputString URI string
     * @return URL decoded String
     */
    public String decode(final String uriInputString);

}
