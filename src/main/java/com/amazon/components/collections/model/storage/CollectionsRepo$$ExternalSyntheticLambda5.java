package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda5 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda5() {}
    public CollectionsRepo$$ExternalSyntheticLambda5(com.amazon.components.collections.model.storage.CollectionsRepo a0, int a1, java.lang.Object a2, int a3) {}
    @Override
    public void run() {}
}
