package com.amazon.components.collections.gallery;

public class CollectionsGalleryPresenter$1 {
    public void onFailure() {}
    public java.lang.String val$categoryTitle;
    public java.lang.Object this$0;
    public long val$requestTimeStampNS;
}
