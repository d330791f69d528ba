// Stand-in for a device SDK's com.amazon.content_provider.ContentManager$AdRequestProps (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider;

public class ContentManager$AdRequestProps {
    public ContentManager$AdRequestProps() {}
    public ContentManager$AdRequestProps(int a0) {}
}
