// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.utils;

public class CollectionsOperationExecutorAdapter$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public CollectionsOperationExecutorAdapter$$ExternalSyntheticLambda0() {}
    public CollectionsOperationExecutorAdapter$$ExternalSyntheticLambda0(com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter a0, java.lang.Object a1, java.lang.Object a2) {}
    @Override
    public void run() {}
}
