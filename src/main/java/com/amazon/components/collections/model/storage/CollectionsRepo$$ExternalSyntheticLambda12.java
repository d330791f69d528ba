package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda12 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda12() {}
    public CollectionsRepo$$ExternalSyntheticLambda12(com.amazon.components.collections.model.storage.CollectionsRepo a0, java.lang.String a1, int a2, java.lang.Object a3) {}
    @Override
    public void run() {}
}
