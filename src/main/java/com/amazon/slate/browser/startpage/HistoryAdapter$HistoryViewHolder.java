/*
 * View holder for one history row; it adds the row's remove button, looked up by its id, to the
 * base list-item holder.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;

import gen.base_module.R;

public final class HistoryAdapter$HistoryViewHolder extends ListItemViewHolder {
    public final View mRemove;

    public HistoryAdapter$HistoryViewHolder(View view, LargeIconWrapper largeIconWrapper) {
        super(view, largeIconWrapper);
        mRemove = view.findViewById(R.id.remove);
    }
}
