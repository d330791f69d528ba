// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter$BasicViewHolder (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public class DateDividedAdapter$BasicViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public DateDividedAdapter$BasicViewHolder(android.view.View itemView) {
        super(itemView);
    }

}
