/*
 * Base holder for rows in a section's grid, extended by the toggle and invalid-item holders.
 */
package com.amazon.components.collections.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DetailSectionItemViewHolder extends RecyclerView.ViewHolder {
    public DetailSectionItemViewHolder(View itemView) {
        super(itemView);
    }
}
