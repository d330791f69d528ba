// Stand-in for a device SDK's com.amazon.content_provider.ContentTypeSelector (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider;

public class ContentTypeSelector {
    public com.amazon.content_provider.model.ContentItem$ContentType selectContentTypeForRequest() {return null;}
    public ContentTypeSelector() {}
    public ContentTypeSelector(java.util.LinkedHashMap a0) {}
}
