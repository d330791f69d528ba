/*
 * Row holder whose button, labelled with the adapter's text, passes the row's source name to the
 * click handler.
 */
package com.amazon.slate.preferences.silkhome;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gen.base_module.R;

public class RelatedArticlesSourcesAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public Button mButton;
    public TextView mSourceText;

    public RelatedArticlesSourcesAdapter$ViewHolder(View view, String buttonText, RelatedArticlesSourcesAdapter.ButtonClickHandler buttonClickHandler) {
        super(view);
        mSourceText = (TextView) view.findViewById(R.id.source_name);
        mButton = (Button) view.findViewById(R.id.button);
        mButton.setText(buttonText);
        mButton.setOnClickListener(clickedView -> {
            // The name is read from the row at click time rather than captured here, because a
            // recycled holder is rebound to other sources.
            String sourceString = ((TextView) ((ViewGroup) clickedView.getParent()).findViewById(R.id.source_name)).getText().toString();
            buttonClickHandler.onButtonClick(sourceString);
            // Cancels queued input on the button once the handler has moved its source.
            clickedView.cancelPendingInputEvents();
        });
    }
}
