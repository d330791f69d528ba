package com.amazon.slate.settings.silkhome;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Stores references to the UI elements of a single source row. */
public final class RelatedArticlesSourcesAdapter$ViewHolder extends RecyclerView.ViewHolder {
    /** Reference to the UI element for the label of a single source. */
    public TextView mSourceText;

    /**
     * mSourceText stays null until onCreateViewHolder assigns it after construction.
     */
    public RelatedArticlesSourcesAdapter$ViewHolder(View view) {
        super(view);
    }
}
