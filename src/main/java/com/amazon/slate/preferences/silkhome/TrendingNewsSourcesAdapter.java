package com.amazon.slate.preferences.silkhome;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class extends from {@link RecyclerView.Adapter} that will handle the list of recommended
 * news providers on TrendingNewsSettingsActivity.
 */
public class TrendingNewsSourcesAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's live set. Row positions follow its sorted order.
     */
    public final TreeSet<String> mSources;
    public final String mButtonText;
    public final int mButtonContentDescriptionId;
    public final ButtonClickHandler mButtonClickHandler;

    public interface ButtonClickHandler {
        /**
         * Method to handle a click on a specific source button.
         *
         * @param source The source text corresponding to the clicked button.
         */
        void onButtonClick(String source);
    }

    /**
     * Constructor.
     *
     * @param sources Set containing the list of Strings to be used for binding. These uniquely
     *            identify the sources that are displayed in this adapter. These are used as a
     *            reference in the buttonClickHandler's onButtonClick callback.
     * @param buttonText The text to be displayed on the button.
     * @param buttonContentDescriptionId The string id containing the button content description for
     *            accessibility support.
     * @param buttonClickHandler A {@link ButtonClickHandler} object containing the click handler
     *            that is called when the button is clicked.
     */
    public TrendingNewsSourcesAdapter(TreeSet<String> sources, String buttonText,
            int buttonContentDescriptionId, ButtonClickHandler buttonClickHandler) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder avh = (ViewHolder) viewHolder;
        // The sorted set is copied per bind to index it. Position p is the p-th source in
        // alphabetical order.
        String source = new ArrayList<String>(mSources).get(position);

        avh.mSourceText.setText(source);
        Button button = avh.mButton;
        // The content description gets the source name filled into its format string, e.g. a block
        // label for that source.
        button.setContentDescription(button.getContext().getString(
                avh.mButtonContentDescriptionId, source));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflator = LayoutInflater.from(viewGroup.getContext());
        View listItem = layoutInflator.inflate(
                R.layout.recommended_content_source, viewGroup, false);

        // The button text and handler are fixed when the row is created, so every row in one
        // adapter gets the same button.
        return new ViewHolder(listItem, mButtonText,
                mButtonContentDescriptionId, mButtonClickHandler);
    }

    /**
     * This class extends from {@link RecyclerView.ViewHolder} and holds the views of a single
     * recommended news provider row, with its block / unblock button, on
     * TrendingNewsSettingsActivity.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mSourceText;
        public final Button mButton;
        public final int mButtonContentDescriptionId;

        /**
         * Constructor.
         *
         * @param view The view held by this ViewHolder.
         * @param buttonText The text to be displayed on the button.
         * @param buttonContentDescriptionId The string id containing the button content description for
         *            accessibility support.
         * @param buttonClickHandler A {@link TrendingNewsSourcesAdapter.ButtonClickHandler} object
         *            containing the click handler that is called when the button is clicked.
         */
        public ViewHolder(View view, String buttonText,
                int buttonContentDescriptionId,
                final TrendingNewsSourcesAdapter.ButtonClickHandler buttonClickHandler) {
            super(view);
            mSourceText = (TextView) view.findViewById(R.id.source_name);
            mButton = (Button) view.findViewById(R.id.button);
            // This is set once per holder. Binding changes only the source text and content
            // description.
            mButton.setText(buttonText);
            mButtonContentDescriptionId = buttonContentDescriptionId;
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get the sourceText of the corresponding button clicked.
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    TextView sourceText =
                            (TextView) viewGroup.findViewById(R.id.source_name);
                    // The handler may remove this source from the adapter's set and refresh both
                    // lists before returning.
                    buttonClickHandler.onButtonClick(sourceText.getText().toString());
                    // This drops clicks already queued for this button. A double tap would
                    // otherwise fire the handler again for a source that has already moved lists.
                    view.cancelPendingInputEvents();
                }
            });
        }
    }
}
