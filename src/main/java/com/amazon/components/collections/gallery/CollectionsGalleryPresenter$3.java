// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.gallery;

public class CollectionsGalleryPresenter$3 {
    public void onFailure() {}
    public void onSuccess(com.google.common.collect.ImmutableList a0) {}
}
