/*
 * Holds the three string codes for why content was flagged, and offers them as one array. The
 * class cannot be instantiated.
 */
package com.amazon.cloud9.webdata.model.feedback;

public class ReasonForInappropriate {

    private ReasonForInappropriate() {
        // Throws so that an instance cannot be made even through reflection.
        throw new UnsupportedOperationException();
    }

    public static final String OFFENSIVE_TOPIC = "topic";
    public static final String UNDESIRABLE_COMMENTS_ADS = "commentsAds";
    public static final String SPAM = "spam";

    private static final String [] values = new String[] { OFFENSIVE_TOPIC, UNDESIRABLE_COMMENTS_ADS, SPAM };

    public static String [] values() {
        return values;
    }
}
