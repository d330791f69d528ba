/*
 * Holds one site's category, name, URL and screenshot URL as mutable strings with plain getters
 * and setters. No setter checks its value, and each field stays null until it is set.
 */
package com.amazon.cloud9.webdata.model;

/**
 * Data of the Site message, as its serializer and deserializer write and read it.
 */
public class Site {

    private String category;
    private String screenShotUrl;
    private String name;
    private String url;

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(final String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
