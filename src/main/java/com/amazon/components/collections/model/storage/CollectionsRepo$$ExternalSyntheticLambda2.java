package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda2 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda2() {}
    public CollectionsRepo$$ExternalSyntheticLambda2(com.amazon.components.collections.model.storage.CollectionsRepo a0, int a1, java.lang.String a2, java.lang.String a3, com.amazon.components.collections.manager.CollectionsManager$8 a4) {}
    @Override
    public void run() {}
}
