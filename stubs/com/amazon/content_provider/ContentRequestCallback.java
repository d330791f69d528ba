// Stand-in for a device SDK's com.amazon.content_provider.ContentRequestCallback (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.content_provider;

public interface ContentRequestCallback {
    void onSuccess(com.amazon.content_provider.model.ContentModel a0);
    void onFailure(int a0, java.lang.String a1);
}
