// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter$SubsectionHeaderViewHolder (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public class DateDividedAdapter$SubsectionHeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public DateDividedAdapter$SubsectionHeaderViewHolder(android.view.View itemView) {
        super(itemView);
    }

}
