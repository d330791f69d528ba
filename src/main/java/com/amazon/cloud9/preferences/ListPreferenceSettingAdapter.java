/*
 * Builds the dialog rows for a list preference, each a ListItem with a title and either a radio
 * button (single selection) or a check box (multiple selection). getView reuses a ListItem passed
 * back for recycling, sets its text and turns off clicking and focus on the inner button, so
 * touches go to the list row and the list's checked state drives the button through Checkable.
 * ListItem sends its click, focus and check calls to that inner CompoundButton rather than to the
 * layout itself.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

/**
 * An array adapter for {@link android.preference.ListPreference} that uses
 * radio buttons and check boxes.
 */
public class ListPreferenceSettingAdapter extends ArrayAdapter<CharSequence> {

    /**
     * Chosen once per adapter, so every row uses the same kind of button.
     */
    private final boolean isSingleSelection;

    public ListPreferenceSettingAdapter(final Context context, final int resource, boolean isSingleSelection) {
        // The resource id only goes to ArrayAdapter; getView builds its own rows and never
        // inflates it, which is why 0 can be passed.
        super(context, resource);
        this.isSingleSelection = isSingleSelection;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ListItem listItem;
        // Only a recycled ListItem is reused; any other view, or null, gets a new row, which
        // inflates its layout and button.
        if (convertView != null && convertView instanceof ListItem) {
            listItem = (ListItem) convertView;
        } else {
            listItem = new ListItem(getContext(), isSingleSelection);
        }

        // Through the overrides below, these three calls change the inner button rather than the
        // row, leaving the row clickable by the list.
        listItem.setText(getItem(position));
        listItem.setClickable(false);
        listItem.setFocusable(false);
        listItem.setFocusableInTouchMode(false);
        return listItem;
    }

    /**
     * A {@link android.view.View} containing a title and either a
     * {@link android.widget.CheckBox} or a {@link android.widget.RadioButton}.
     */
    public static class ListItem extends RelativeLayout implements Checkable {
        private final TextView title;
        private final ViewStub viewStub;
        /**
         * Given the constructor, this should not be null.
         */
        @CheckForNull
        protected CompoundButton widget;

        /**
         * Order matters: init inflates the cell into this layout, the title and stub can only be
         * found after that, and the stub is then inflated once.
         */
        protected ListItem(final Context context, boolean isSingleSelection) {
            super(context);
            init();
            title = (TextView) findViewById(R.id.title);
            // These asserts run only when assertions are enabled, and otherwise a missing view
            // shows up later as a null.
            assert title != null;
            viewStub = (ViewStub) findViewById(R.id.setting);
            assert viewStub != null;
            setWidgetLayoutResource(isSingleSelection);
        }

        /**
         * Loads the layouts for this class.
         */
        @SuppressWarnings("deprecation")
        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.list_setting_cell, this, true);
            final TypedValue typedValue = new TypedValue();
            // The theme's listPreferredItemHeight is a complex dimension and is turned into pixels
            // for the row's minimum height.
            final boolean foundAttribute = getContext().getTheme().resolveAttribute(
                    android.R.attr.listPreferredItemHeight, typedValue, true);
            assert foundAttribute;
            final int minHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getContext().getResources()
                    .getDisplayMetrics());
            setMinimumHeight(minHeight);
            // Rows fill the list's width and wrap their content in height, never shorter than the
            // theme height.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Indicates to this object what type of view to show.
         */
        private void setWidgetLayoutResource(final boolean isSingleSelectionAdapter) {
            // The same flag picks both the layout and the id looked up in it. A ViewStub can be
            // inflated only once, which happens here in the constructor.
            viewStub.setLayoutResource(isSingleSelectionAdapter ? R.layout.radio_button : R.layout.check_box);
            final View view = viewStub.inflate();
            assert view != null;
            widget = (CompoundButton) view.findViewById(isSingleSelectionAdapter ? R.id.radio_button : R.id.check_box);
            assert widget != null;
        }

        public void setText(final CharSequence text) {
            title.setText(text);
        }

        @Override
        public void setClickable(boolean clickable) {
            assert widget != null;
            // Changes only the inner button, so the row keeps its own clickable state.
            widget.setClickable(clickable);
        }

        @Override
        public void setFocusable(boolean focusable) {
            assert widget != null;
            widget.setFocusable(focusable);
        }

        @Override
        public void setFocusableInTouchMode(boolean focusableInTouchMode) {
            assert widget != null;
            widget.setFocusableInTouchMode(focusableInTouchMode);
        }

        @Override
        public boolean isChecked() {
            assert widget != null;
            // The checked state lives only in the inner button, so the list's checked rows and the
            // buttons stay in step.
            return widget.isChecked();
        }

        @Override
        public void setChecked(final boolean checked) {
            assert widget != null;
            widget.setChecked(checked);
        }

        @Override
        public void toggle() {
            assert widget != null;
            widget.toggle();
        }
    }
}
