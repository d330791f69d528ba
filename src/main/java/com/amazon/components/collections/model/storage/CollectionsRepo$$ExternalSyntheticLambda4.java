package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda4 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda4() {}
    public CollectionsRepo$$ExternalSyntheticLambda4(com.amazon.components.collections.model.storage.CollectionsRepo a0, int a1, boolean a2, com.amazon.components.collections.manager.CollectionsManager$12 a3) {}
    @Override
    public void run() {}
}
