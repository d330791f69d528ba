package com.amazon.slate.recyclerview;

public class VerticalListItemDecorator extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    public VerticalListItemDecorator() {}
    public VerticalListItemDecorator(java.lang.Object a0) {}
}
