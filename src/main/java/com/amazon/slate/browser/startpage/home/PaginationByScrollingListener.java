// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class PaginationByScrollingListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public PaginationByScrollingListener() {}
    public PaginationByScrollingListener(androidx.recyclerview.widget.GridLayoutManager a0, com.amazon.slate.browser.startpage.home.MSNTrendingPaginationDelegate a1) {}
}
