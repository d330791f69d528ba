// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.utils;

public class CollectionsOperationExecutorAdapter$1 {
    public void onFailure() {}
    public void onSuccess(java.lang.Object a0) {}
    public void onSuccessWithNullable(java.lang.Object a0) {}
}
