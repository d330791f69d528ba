/*
 * Lists the sources in a set as rows, each showing one source name beside a button with the same
 * caption. Every button gets its own click listener wrapping the shared handler, and that handler
 * decides what a tap does.
 */
package com.amazon.slate.settings.silkhome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Displays a list of news sources, each along with a button that acts on that source.
 */
public final class RelatedArticlesSourcesAdapter extends RecyclerView.Adapter {
    /** Handler for clicks on the buttons of the source rows. */
    public final RelatedArticlesSettingsActivity$SourceButtonHandler mButtonClickHandler;

    public final String mButtonText;

    /**
     * Held by reference, so a change made elsewhere shows only after the adapter is notified; the
     * row count is its size.
     */
    public final TreeSet mSources;

    public RelatedArticlesSourcesAdapter(TreeSet sources, String buttonText,
            RelatedArticlesSettingsActivity$SourceButtonHandler buttonClickHandler) {
        mSources = sources;
        mButtonText = buttonText;
        mButtonClickHandler = buttonClickHandler;
    }

    @Override
    public final int getItemCount() {
        return mSources.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RelatedArticlesSourcesAdapter$ViewHolder sourceHolder = (RelatedArticlesSourcesAdapter$ViewHolder) holder;
        // A set has no index, so each bind copies it into a list and takes the entry at position
        // in iteration order; with sources a, b, c, position 1 shows b. The copy costs time linear
        // in the set size on every bind.
        String source = (String) new ArrayList<>(mSources).get(position);
        sourceHolder.mSourceText.setText(source);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflated = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recommended_content_source, parent, false);
        RelatedArticlesSourcesAdapter$ViewHolder result = new RelatedArticlesSourcesAdapter$ViewHolder(inflated);
        result.mSourceText = inflated.findViewById(R.id.source_name);
        Button button = inflated.findViewById(R.id.button);
        // The caption is set once here, not in onBindViewHolder, because it is the same for every
        // row.
        button.setText(mButtonText);
        button.setOnClickListener(
                new RelatedArticlesSourcesAdapter$ViewHolder$SourceButtonClickListener(mButtonClickHandler));
        return result;
    }
}
