// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.recyclerview;

public class VerticalListItemDecorator extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    public VerticalListItemDecorator() {}
    public VerticalListItemDecorator(java.lang.Object a0) {}
}
