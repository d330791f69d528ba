/*
 * Row holder that adds the unread marker and the remove button to the shared list-item holder
 * fields.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;

import gen.base_module.R;

public final class ReadingListPresenter$ReadingListAdapter$ViewHolder extends ListItemViewHolder {
    public final View mMarker;
    public final View mRemoveButton;

    public ReadingListPresenter$ReadingListAdapter$ViewHolder(View itemView, LargeIconWrapper wrapper) {
        super(itemView, wrapper);
        this.mMarker = itemView.findViewById(R.id.marker);
        // Both views are looked up once per inflated row and reused each time the row is bound to
        // a different item.
        this.mRemoveButton = itemView.findViewById(R.id.remove_button);
    }
}
