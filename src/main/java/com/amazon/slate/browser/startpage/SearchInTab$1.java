/*
 * Reduces each edit of the search box to one observer call, either empty or with a normalized
 * string, and sets the clear button to match; clearing through SearchInTab$2 ends here too.
 */
package com.amazon.slate.browser.startpage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

/** Hands the search box's words to the observer, and shows the clear button while there are any. */
public class SearchInTab$1 implements TextWatcher {
    private final View mClearSearch;
    private final SearchInTab$SearchObserver mObserver;

    public SearchInTab$1(View clearSearch, Object observer) {
        mClearSearch = clearSearch;
        mObserver = (SearchInTab$SearchObserver) observer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed and lowercased in the default locale: "  Foo " is reported as "foo", and a box
        // holding only spaces counts as empty.
        String searchString = s.toString().trim().toLowerCase(Locale.getDefault());
        if (searchString.isEmpty()) {
            mClearSearch.setVisibility(View.GONE);
            mObserver.onEmptySearchString();
        } else {
            mClearSearch.setVisibility(View.VISIBLE);
            mObserver.onValidSearchString(searchString);
        }
    }
}
