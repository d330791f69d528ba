package com.amazon.components.collections.gallery;

public class CollectionsGallery$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public CollectionsGallery$$ExternalSyntheticLambda0() {}
    public CollectionsGallery$$ExternalSyntheticLambda0(com.amazon.components.collections.gallery.CollectionsGallery a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
