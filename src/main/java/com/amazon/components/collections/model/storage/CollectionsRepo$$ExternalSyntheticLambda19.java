package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda19 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda19() {}
    public CollectionsRepo$$ExternalSyntheticLambda19(com.amazon.components.collections.model.storage.CollectionsRepo a0, java.util.Optional<java.lang.Integer> a1, com.amazon.components.collections.manager.CollectionsManager$$ExternalSyntheticLambda2 a2) {}
    @Override
    public void run() {}
}
