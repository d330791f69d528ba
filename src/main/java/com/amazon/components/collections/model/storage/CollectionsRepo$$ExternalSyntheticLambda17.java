package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda17 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda17() {}
    public CollectionsRepo$$ExternalSyntheticLambda17(com.amazon.components.collections.model.storage.CollectionsRepo a0, java.lang.String a1, com.amazon.components.collections.gallery.colorgradient.ColorGradient a2, com.amazon.components.collections.manager.CollectionsManager$12 a3) {}
    @Override
    public void run() {}
}
