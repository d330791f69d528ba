/*
 * Wires a search bar found inside the given view. The hint and the search icon's content
 * description come from the same string resource. A text watcher built from the clear button and
 * the observer is attached, and a click listener built from the search bar goes on the clear
 * button. No state is kept after construction.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import gen.base_module.R;

public class SearchInTab {

    public SearchInTab(View view, final SearchInTab$SearchObserver observer, int hintStringResource) {
        final EditText searchBar = (EditText) view.findViewById(R.id.search);
        final View clearSearch = view.findViewById(R.id.search_clear);
        ImageView searchIcon = (ImageView) view.findViewById(R.id.search_icon);

        searchBar.setHint(hintStringResource);

        searchIcon.setContentDescription(view.getResources().getString(hintStringResource));

        searchBar.addTextChangedListener(new SearchInTab$1(clearSearch, observer));
        clearSearch.setOnClickListener(new SearchInTab$2(searchBar));
    }
}
