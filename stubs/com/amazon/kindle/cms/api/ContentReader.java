// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// receives the entries of a list that the service reads out.
package com.amazon.kindle.cms.api;

public abstract class ContentReader<T> {
    protected abstract void processItem(T item);
}
