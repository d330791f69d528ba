package com.amazon.slate.preferences.silkhome;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Shows a sorted set of sources, one row each. Each row has a button whose click passes that row's
 * source to the handler.
 */
public class RelatedArticlesSourcesAdapter extends RecyclerView.Adapter {
    public final String mButtonText;
    public final TreeSet<String> mSources;
    public final ButtonClickHandler mButtonClickHandler;

    /*
     * Adapter for the sources list recycler view. Also used for the activity's blacklisted
     * sources list view.
     * @param sources The list of sources
     * @param buttonText The text for the button. Can be "Unblock" or "Block".
     * @param callback The callback that handles button click. Can be used to block or unblock
     * a source
     */
    public RelatedArticlesSourcesAdapter(TreeSet<String> sources, String buttonText, ButtonClickHandler callback) {
        mButtonText = buttonText;
        // Kept by reference, so the owner must call notifyDataSetChanged() after editing the set.
        mSources = sources;
        mButtonClickHandler = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommended_content_source, parent, false);
        return new RelatedArticlesSourcesAdapter$ViewHolder(inflatedView, mButtonText, mButtonClickHandler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RelatedArticlesSourcesAdapter$ViewHolder viewHolder = (RelatedArticlesSourcesAdapter$ViewHolder) holder;
        // Position indexes the set's sorted order. For example, {"a.com", "b.com"} at position 1
        // gives "b.com".
        String currentSource = new ArrayList<String>(mSources).get(position);
        viewHolder.mSourceText.setText(currentSource);
    }

    @Override
    public int getItemCount() {
        return mSources.size();
    }

    public interface ButtonClickHandler {
        void onButtonClick(String source);
    }
}
