package com.amazon.slate.widget;

public class WrappedFlexGridView extends androidx.recyclerview.widget.RecyclerView {
    public void setPadding(int a0, int a1, int a2, int a3) {}
    public void addItemDecoration(com.amazon.slate.browser.startpage.recycler.FullViewPortDecoration a0) {}
    public void setNestedScrollingEnabled(boolean a0) {}
    public void setAdapter(com.amazon.slate.browser.startpage.recycler.PresenterAdapter a0) {}
    public android.content.Context getContext() {return null;}
    public void requestLayout() {}
    public void setTranslationX(int a0) {}
    public int mNumColumns;
    public int mColumnCount;
    public androidx.recyclerview.widget.GridLayoutManager mLayoutManager;
    public int mGridLeftMarginPx;
    public int mGridRightMarginPx;
    public int mInterCellMarginPx;
    public boolean mIsSingleStartPage;
    public com.amazon.slate.browser.startpage.recycler.RecyclerCallbackHandler mItemWidthLookup;
    public boolean mStale;
}
