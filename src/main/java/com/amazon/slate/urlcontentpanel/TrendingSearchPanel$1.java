package com.amazon.slate.urlcontentpanel;

public class TrendingSearchPanel$1 extends androidx.recyclerview.widget.RecyclerView.AdapterDataObserver {
}
