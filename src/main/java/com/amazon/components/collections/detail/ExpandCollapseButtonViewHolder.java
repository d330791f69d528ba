/*
 * Holder for the grid row that shows the expand/collapse toggle. It only looks up the button's
 * TextView.
 */
package com.amazon.components.collections.detail;

import android.view.View;
import android.widget.TextView;

import gen.base_module.R;

public final class ExpandCollapseButtonViewHolder extends DetailSectionItemViewHolder {
    public final TextView mExpandCollapseButton;

    public ExpandCollapseButtonViewHolder(View view) {
        super(view);
        mExpandCollapseButton = (TextView) view.findViewById(R.id.detail_section_expand_collapse_button);
    }
}
