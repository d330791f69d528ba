/*
 * Holder that keeps only the bare item view, with no child lookups or fields.
 */
package com.amazon.components.collections.detail;

import android.view.View;

public final class InvalidItemViewHolder extends DetailSectionItemViewHolder {
    public InvalidItemViewHolder(View view) {
        super(view);
    }
}
