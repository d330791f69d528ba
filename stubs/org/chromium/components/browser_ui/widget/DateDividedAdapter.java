// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public abstract class DateDividedAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public void removeItem(org.chromium.chrome.browser.history.HistoryItem a0) {}
    public void clear$2() {}
    public void loadItems(java.util.List a0) {}
    public int mSize;
    public void bindViewHolderForTimedItem(androidx.recyclerview.widget.RecyclerView.ViewHolder a0, org.chromium.components.browser_ui.widget.DateDividedAdapter$TimedItem a1) {}
    public org.chromium.components.browser_ui.widget.DateDividedAdapter$BasicViewHolder createHeader(android.view.ViewGroup a0) {return null;}
    public org.chromium.components.browser_ui.widget.DateDividedAdapter$BasicViewHolder createFooter(android.view.ViewGroup a0) {return null;}
    public org.chromium.components.browser_ui.widget.DateDividedAdapter$SubsectionHeaderViewHolder createSubsectionHeader(android.view.ViewGroup a0) {return null;}
    public int getTimedItemViewResId() {return 0;}
    public androidx.recyclerview.widget.RecyclerView.ViewHolder createViewHolder(android.view.ViewGroup a0) {return null;}
    public void onHistoryDeleted() {}
    public void onQueryHistoryComplete(java.util.List a0, boolean a1) {}
    public void onQueryAppsComplete(java.util.List a0) {}
    public void hasOtherFormsOfBrowsingData(boolean a0) {}
}
