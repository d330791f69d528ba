/*
 * A mutable holder for one custom user-agent entry: a description, a user-agent template and the
 * URL regexes it applies to. Each field starts null, and the setters store the given references
 * directly, including the regex list.
 */
package com.amazon.cloud9;

import java.util.List;

public class CustomUserAgentClientConfig {
    private String description;
    private String userAgentTemplate;
    private List<String> urlRegexes;
    
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getUserAgentTemplate() {
        return userAgentTemplate;
    }
    public void setUserAgentTemplate(String userAgentTemplate) {
        this.userAgentTemplate = userAgentTemplate;
    }
    public List<String> getUrlRegexes() {
        return urlRegexes;
    }
    public void setUrlRegexes(List<String> urlRegexes) {
        this.urlRegexes = urlRegexes;
    }
    
}
