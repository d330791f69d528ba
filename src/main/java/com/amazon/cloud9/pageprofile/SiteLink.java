/*
 * compareTo reads both fields through String.valueOf, so a null title or URL compares as the text
 * "null" instead of throwing. Locale and description play no part, so two links that differ only
 * in those compare as equal.
 */
package com.amazon.cloud9.pageprofile;

/**
 * A site link as the page profile gives it, not yet checked. Instances are Jackson-serializable;
 * they are ordered by title, then target URL.
 */
public class SiteLink implements SiteLinkType {
    private String title;
    private String targetUrl;
    private String locale;
    private String description;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(SiteLinkType other) {
        // Titles decide first. For example, "News" sorts before "Sports", and only two equal
        // titles fall through to a comparison of target URLs.
        final int result = String.valueOf(title).compareTo(String.valueOf(other.getTitle()));
        return result != 0 ? result : String.valueOf(targetUrl).compareTo(String.valueOf(other.getTargetUrl()));
    }
}
