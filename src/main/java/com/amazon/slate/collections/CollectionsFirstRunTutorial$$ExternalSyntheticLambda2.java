package com.amazon.slate.collections;

public class CollectionsFirstRunTutorial$$ExternalSyntheticLambda2 implements java.util.function.Consumer {
    public CollectionsFirstRunTutorial$$ExternalSyntheticLambda2() {}
    public CollectionsFirstRunTutorial$$ExternalSyntheticLambda2(int a0) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
