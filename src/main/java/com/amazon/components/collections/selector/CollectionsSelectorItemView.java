/*
 * A list row that implements Checkable by passing the checked state to a CheckedTextView, which
 * the list adapter supplies after inflation.
 */
package com.amazon.components.collections.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import java.util.Optional;

public class CollectionsSelectorItemView extends LinearLayout implements Checkable {
    /**
     * Stays empty until CollectionsSelectorListAdapter.getView assigns the row's text view.
     */
    public Optional mCheckedTextView = Optional.empty();
    public boolean mCheckedStatus;

    public CollectionsSelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Optional.empty();
    }

    @Override
    public final boolean isChecked() {
        return mCheckedStatus;
    }

    @Override
    public final void setChecked(boolean checked) {
        // Repeated values are skipped. While no text view is attached the request is dropped and
        // mCheckedStatus is not updated, so isChecked keeps the old state.
        if (checked == mCheckedStatus || !mCheckedTextView.isPresent()) {
            return;
        }
        ((CheckedTextView) mCheckedTextView.get()).setChecked(checked);
        mCheckedStatus = checked;
    }

    /**
     * Goes through setChecked, so the same guards apply.
     */
    @Override
    public final void toggle() {
        setChecked(!mCheckedStatus);
    }
}
