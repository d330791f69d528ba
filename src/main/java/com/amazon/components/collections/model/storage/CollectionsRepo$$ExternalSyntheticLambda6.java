// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda6 implements java.lang.Runnable {
    public CollectionsRepo$$ExternalSyntheticLambda6() {}
    public CollectionsRepo$$ExternalSyntheticLambda6(com.amazon.components.collections.model.storage.CollectionsRepo a0, int a1, com.amazon.components.collections.manager.CollectionsManager$14 a2) {}
    @Override
    public void run() {}
}
