/*
 * Carries one piece of feedback about a URL: the feature it concerns, the feedback text, the
 * locale and the URL itself. All four are mutable strings with plain getters and setters, none is
 * checked, and each stays null until set.
 */
package com.amazon.cloud9.webdata.model;

/**
 * Data of the UrlFeedbackRequest message, as its serializer and deserializer write and read it.
 */
public class UrlFeedbackRequest {

    private String feature;
    private String feedback;
    private String locale;
    private String url;

    public String getFeature() {
        return feature;
    }

    public void setFeature(final String feature) {
        this.feature = feature;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(final String feedback) {
        this.feedback = feedback;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
