package com.amazon.components.collections.gallery;

public class CollectionsGridView$2 extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    public CollectionsGridView$2() {}
    public CollectionsGridView$2(com.amazon.components.collections.gallery.CollectionsGridView a0) {}
    @Override
    public int getSpanSize(int a0) {return 0;}
}
