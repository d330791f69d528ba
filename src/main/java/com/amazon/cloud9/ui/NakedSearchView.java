package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

/**
 * An {@link android.widget.SearchView} with the bells and whistles removed
 * for use as an embedded component.
 * <p>
 * Bells and whistles include: a search icon, margins, padding and the
 * search plate background.
 */
public class NakedSearchView extends SearchView {
    /**
     * There are no hooks to the SearchView's search text field, a.k.a. what the
     * user sees as the Search TextBox. Thus we keep a reference here through which
     * we expose calls to {@link #selectAll()}.
     */
    private final AutoCompleteTextView searchSrcText;

    public NakedSearchView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        // Walks the SearchView's internal children by position. If the platform layout differs,
        // these casts or lookups fail during construction.
        final ViewGroup searchBar = (ViewGroup) getChildAt(0);
        final ViewGroup searchEditFrame = (ViewGroup) searchBar.getChildAt(2);
        final ViewGroup searchPlate = (ViewGroup) searchEditFrame.getChildAt(1);
        final ImageView searchMagIcon = (ImageView) searchEditFrame.getChildAt(0);
        searchSrcText = (AutoCompleteTextView) searchPlate.getChildAt(0);

        // zero the size of the search icon to remove it
        final LinearLayout.LayoutParams searchMagIconParam = (LinearLayout.LayoutParams) searchMagIcon.getLayoutParams();
        // Zero width and height plus a transparent image keep the icon from taking space or
        // drawing.
        searchMagIconParam.width = 0;
        searchMagIconParam.height = 0;
        searchMagIcon.setLayoutParams(searchMagIconParam);
        searchMagIcon.setImageResource(android.R.color.transparent);


        // Zero the margins and padding around the search box
        final LinearLayout.LayoutParams searchEditFrameParam = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
        // The margins live on the layout params, so they must be set back for the change to apply.
        searchEditFrameParam.setMargins(0, 0, 0, 0);
        searchEditFrame.setLayoutParams(searchEditFrameParam);
        searchEditFrame.setPadding(0, 0, 0, 0);

        // zero the background and padding of the box
        searchPlate.setBackgroundResource(android.R.color.transparent);
        searchPlate.setPadding(0, 0, 0, 0);

        searchSrcText.setPadding(0, 0, 0, 0);
        final LinearLayout.LayoutParams searchSrcTextParam = (LinearLayout.LayoutParams) searchSrcText.getLayoutParams();
        searchSrcTextParam.setMargins(0, 0, 0, 0);
        // Lets the text field fill the full height of the plate now that its padding is gone.
        searchSrcTextParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        searchSrcText.setLayoutParams(searchSrcTextParam);

        // Places the suggestion drop-down directly under the text field with no gap.
        searchSrcText.setDropDownVerticalOffset(0);
    }

    public NakedSearchView(final Context context) {
        this(context, null);
    }

    /**
     * The only route to the inner text field's selectAll, since SearchView exposes no handle to
     * it.
     */
    public void selectAll() {
        searchSrcText.selectAll();
    }
}
