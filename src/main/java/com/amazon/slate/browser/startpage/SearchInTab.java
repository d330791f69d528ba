package com.amazon.slate.browser.startpage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import gen.base_module.R;

import java.util.Locale;

public class SearchInTab {

    /**
     * The view must contain the search bar, clear button and icon. The hint resource also serves
     * as the icon's content description.
     */
    public SearchInTab(View view, final SearchInTab$SearchObserver observer, int hintStringResource) {
        final EditText searchBar = (EditText) view.findViewById(R.id.search);
        final View clearSearch = view.findViewById(R.id.search_clear);
        ImageView searchIcon = (ImageView) view.findViewById(R.id.search_icon);

        searchBar.setHint(hintStringResource);

        searchIcon.setContentDescription(view.getResources().getString(hintStringResource));

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased in the default locale, so "  Foo " arrives as "foo".
                // Whitespace-only text counts as empty.
                String searchString = s.toString().trim().toLowerCase(Locale.getDefault());
                if (searchString.isEmpty()) {
                    clearSearch.setVisibility(View.GONE);
                    observer.onEmptySearchString();
                } else {
                    clearSearch.setVisibility(View.VISIBLE);
                    observer.onValidSearchString(searchString);
                }
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through afterTextChanged, which hides this button and reports an empty
                // search.
                searchBar.setText("");
            }
        });
    }
}
