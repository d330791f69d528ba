package com.amazon.slate.browser.startpage;

import android.view.View;
import android.widget.EditText;

/** The search box's clear button. */
public class SearchInTab$2 implements View.OnClickListener {
    private final EditText mSearchBar;

    public SearchInTab$2(EditText searchBar) {
        mSearchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        // Goes through SearchInTab$1, which hides this button and reports an empty search.
        mSearchBar.setText("");
    }
}
