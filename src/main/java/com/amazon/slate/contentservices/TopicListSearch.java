/*
 * Wires the search box, its clear button and the search card to the activity's topic search.
 * Typing or focusing the box makes sure a request handler exists, then sends the text, or a single
 * space, through it. The clear button hides the results and empties the box. mObserver must be set
 * before any of these listeners fire, as onCreate does right after construction.
 */
package com.amazon.slate.contentservices;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;

import gen.base_module.R;

/**
 * This class is for searching topics by keywords.
 */
public final class TopicListSearch {
    /**
     * Activity that owns the request handler and the results list. It is set by the activity after
     * this object is built.
     */
    public TopicSettingsActivity mObserver;
    public final EditText mSearch;
    public final View mClearSearch;

    /**
     * Expects the view to contain search_card, search and search_clear. If one is missing,
     * findViewById returns null and setting it up throws.
     */
    public TopicListSearch(View view) {
        CardView cardView = (CardView) view.findViewById(R.id.search_card);
        EditText editText = (EditText) view.findViewById(R.id.search);
        this.mSearch = editText;
        View clearSearch = view.findViewById(R.id.search_clear);
        this.mClearSearch = clearSearch;
        cardView.setRadius(0.0f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button's visibility tells whether the box was in use. Empty text with
                // the button visible means the user deleted the text. Empty text with the button
                // gone comes from a programmatic clear and sends nothing.
                View clearButton = TopicListSearch.this.mClearSearch;
                String text = charSequence.toString();
                // An emptied search box asks for the default topic list again.
                if (text.isEmpty() && clearButton.getVisibility() == View.VISIBLE) {
                    TopicListSearch recommendationTopicListSearch =
                            TopicListSearch.this;
                    TopicSettingsActivity recommendationTopicSelectionActivity =
                            recommendationTopicListSearch.mObserver;
                    recommendationTopicSelectionActivity.createHandler();
                    // A single space is sent instead of the empty text, because the bridge passes
                    // on only a non-empty keyword.
                    recommendationTopicSelectionActivity.mTopicListRequestHandler.sendRequest(" ");
                    recommendationTopicSelectionActivity.mSearchClickedAtLeastOnce = 1;
                } else if (!text.isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                    TopicListSearch recommendationTopicListSearch =
                            TopicListSearch.this;
                    TopicSettingsActivity recommendationTopicSelectionActivity =
                            recommendationTopicListSearch.mObserver;
                    recommendationTopicSelectionActivity.createHandler();
                    // Each keystroke sends the full text, but sendRequest drops it while an
                    // earlier request is pending, so the shown results can trail the last
                    // characters typed.
                    recommendationTopicSelectionActivity.mTopicListRequestHandler.sendRequest(text);
                    recommendationTopicSelectionActivity.mSearchClickedAtLeastOnce = 1;
                }
            }
        });
        this.mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusedView, boolean hasFocus) {
                // Gaining focus shows the clear button and requests the single-space list before
                // any text is typed.
                if (hasFocus) {
                    if (!TextUtils.isEmpty("TopicSettingsActivity")) {
                        SlateNativeStartPage.emitMetricCount(1,
                                "TopicSettingsActivity".concat(".").concat("SearchClicked"));
                    }
                    TopicListSearch recommendationTopicListSearch =
                            TopicListSearch.this;
                    TopicSettingsActivity recommendationTopicSelectionActivity =
                            recommendationTopicListSearch.mObserver;
                    recommendationTopicSelectionActivity.createHandler();
                    recommendationTopicSelectionActivity.mTopicListRequestHandler.sendRequest(" ");
                    recommendationTopicSelectionActivity.mSearchClickedAtLeastOnce = 1;
                    recommendationTopicListSearch.mClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                if (!TextUtils.isEmpty("TopicSettingsActivity")) {
                    SlateNativeStartPage.emitMetricCount(1,
                            "TopicSettingsActivity".concat(".").concat("ClearSearchClicked"));
                }
                TopicListSearch recommendationTopicListSearch =
                        TopicListSearch.this;
                // The button is hidden before the text is emptied, so the text watcher sees it
                // gone and sends no request.
                recommendationTopicListSearch.mClearSearch.setVisibility(View.GONE);
                EditText searchText = recommendationTopicListSearch.mSearch;
                searchText.setText("");
                searchText.clearFocus();
                // Only this path, not the text watcher, hides the results list. It needs mObserver
                // to be set.
                TopicSettingsActivity.hide(recommendationTopicListSearch.mObserver.mSearchRecyclerView);
            }
        });
    }
}
