package com.amazon.components.collections.utils;

public class DialogFactory$4 {
    public DialogFactory$4() {}
    public DialogFactory$4(com.amazon.components.collections.detail.CollectionsDetailPresenter$$ExternalSyntheticLambda6 a0) {}
}
