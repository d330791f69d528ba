/*
 * Binds each CollectionsSelectorItem to a CollectionsSelectorItemView row and reuses a recycled
 * row when one is given. Top-level items, which have no parent title, get a divider and the title
 * text style. Child items are indented with two tabs, lose the divider and use the subheading
 * style. Each bind also hands the row its CheckedTextView, so the row's Checkable methods can
 * reach it.
 */
package com.amazon.components.collections.selector;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.amazon.components.collections.model.CollectionsSelectorData$CollectionsSelectorItem;

import gen.base_module.R;

import java.util.List;
import java.util.Optional;

public final class CollectionsSelectorListAdapter extends ArrayAdapter {
    public final Activity mActivity;

    public CollectionsSelectorListAdapter(Activity activity, int resource, List objects) {
        super(activity, resource, objects);
        mActivity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        var item = (CollectionsSelectorData$CollectionsSelectorItem) getItem(position);
        // A null entry fails at once with an exception rather than producing an unbound row.
        if (item == null) {
            throw new IllegalStateException("Item in the data set should be non-null");
        }
        CollectionsSelectorItemView collectionsSelectorItemView;
        View view;
        // Always inflates collections_selector_item, whatever resource id the constructor
        // received, using parent only for layout params.
        if (convertView == null) {
            collectionsSelectorItemView =
                    (CollectionsSelectorItemView)
                            mActivity
                                    .getLayoutInflater()
                                    .inflate(R.layout.collections_selector_item, parent, false);
            view = collectionsSelectorItemView;
        } else {
            // A recycled view must be this adapter's row type, because it is cast and its text
            // view is reassigned below.
            if (!(convertView instanceof CollectionsSelectorItemView)) {
                throw new IllegalStateException(
                        "View should be of type CollectionsSelectorItemView");
            }
            collectionsSelectorItemView = (CollectionsSelectorItemView) convertView;
            view = convertView;
        }
        String title = item.mTitle;
        boolean parentCollectionTitleIsNull = item.mParentCollectionTitle == null;

        // Top-level rows get the title style and child rows the subheading style; the style is set
        // on every bind so a recycled row does not keep its previous style.
        final int baseTextView = R.style.text_selector_dialog_subheading;
        final int highlightedTextView = R.style.text_selector_dialog_title;
        // Reassigned on every bind; Optional.of throws if the inflated layout lacks the text view
        // id.
        collectionsSelectorItemView.mCheckedTextView =
                Optional.of(
                        (CheckedTextView)
                                collectionsSelectorItemView.findViewById(
                                        R.id.collections_selector_item_text));
        View divider =
                collectionsSelectorItemView.findViewById(R.id.collections_selector_item_divider);
        // For example, a child titled Shoes is shown as two tab characters followed by Shoes.
        if (!parentCollectionTitleIsNull) {
            title = "\t\t" + title;
        }
        // GONE takes child rows' dividers out of the layout, so only top-level rows show a
        // separator.
        divider.setVisibility(parentCollectionTitleIsNull ? View.VISIBLE : View.GONE);
        if (!collectionsSelectorItemView.mCheckedTextView.isPresent()) {
            return view;
        }
        ((CheckedTextView) collectionsSelectorItemView.mCheckedTextView.get())
                .setTextAppearance(
                        collectionsSelectorItemView.getContext(),
                        parentCollectionTitleIsNull ? highlightedTextView : baseTextView);
        ((CheckedTextView) collectionsSelectorItemView.mCheckedTextView.get()).setText(title);
        return view;
    }
}
