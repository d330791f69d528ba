package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda3 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda3() {}
    public CollectionsRepo$$ExternalSyntheticLambda3(com.amazon.components.collections.model.storage.CollectionsRepo a0, int a1, long a2, com.amazon.components.collections.manager.CollectionsManager$$ExternalSyntheticLambda1 a3) {}
    @Override
    public void run() {}
}
