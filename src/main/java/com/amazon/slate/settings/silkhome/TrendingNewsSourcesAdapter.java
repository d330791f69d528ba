/*
 * Feeds a RecyclerView with one row per name in a TreeSet, each row pairing the name with a button
 * whose text, accessibility description format and click handler are the same for every row. Rows
 * appear in the set's sorted order. Because the button's SourceButtonClickListener reads the row's
 * name when clicked, binding only has to set the text and the content description.
 */
package com.amazon.slate.settings.silkhome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.TreeSet;

/** List-of-strings adapter to show trending news sources, presented as a list of strings. */
public final class TrendingNewsSourcesAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so getItemCount and binding reflect whatever the set holds
     * when they run.
     */
    public final TreeSet mSources;
    public final String mButtonText;
    public final int mButtonContentDescriptionId;
    public final SourceClickListener mButtonClickHandler;

    public TrendingNewsSourcesAdapter(final TreeSet sources, final String buttonText,
            final int buttonContentDescriptionId,
            final SourceClickListener buttonClickHandler) {
        mSources = sources;
        mButtonText = buttonText;
        mButtonContentDescriptionId = buttonContentDescriptionId;
        mButtonClickHandler = buttonClickHandler;
    }

    @Override
    public int getItemCount() {
        return mSources.size();
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder, final int sourceListPosition) {
        // A TreeSet has no index, so the position is resolved by copying it into a list in sorted
        // order: for {"B", "A", "C"}, position 1 binds "B". The name serves both as row text and
        // as the single format argument of the button's content description.
        ViewHolder vh = (ViewHolder) holder;
        final Object[] contentDescriptionFormatArgs = new Object[1];
        contentDescriptionFormatArgs[0] =
                (String) (new ArrayList<>(mSources).get(
                        sourceListPosition));
        vh.mSourceText.setText((String) contentDescriptionFormatArgs[0]);
        vh.mButton.setContentDescription(vh.mButton.getContext().getString(
                vh.mButtonContentDescriptionId, contentDescriptionFormatArgs));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommended_content_source, parent, false);
        return new ViewHolder(
                itemView, mButtonText, mButtonContentDescriptionId, mButtonClickHandler);
    }

    /** ViewHolder for an individual Trending News source. */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mSourceText;
        public final int mButtonContentDescriptionId;
        public final Button mButton;

        public ViewHolder(final View srcView,
                final String buttonText,
                final int buttonContentDescriptionId,
                final SourceClickListener buttonClickHandler) {
            super(srcView);
            mSourceText = srcView.findViewById(R.id.source_name);
            mButton = srcView.findViewById(R.id.button);
            // Text and listener are set once per holder since they do not vary by row; only the
            // content description id is kept for use when binding.
            mButton.setText(buttonText);
            mButtonContentDescriptionId = buttonContentDescriptionId;
            mButton.setOnClickListener(
                    new SourceButtonClickListener(buttonClickHandler));
        }
    }
}
