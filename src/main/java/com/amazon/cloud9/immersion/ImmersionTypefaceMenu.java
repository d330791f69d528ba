/*
 * Lists the supported font families, each drawn in its own typeface, and saves the chosen one as
 * the immersion font in the shared web view settings. A click checks that item and saves its font;
 * an Enter key release goes through changeFont, which uses the list's selected position. Focusing
 * an item moves the selection to it, and the first and last items are chained to the submenu title
 * for up and down focus. The adapter keeps the view last bound at each position so changeFont can
 * uncheck them all.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.amazon.cloud9.FontFamily;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

public class ImmersionTypefaceMenu extends ListView {

    private final TypeFaceAdapter adapter;

    public ImmersionTypefaceMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        FontFamily[] fontFamily = FontFamily.getSupportedFonts();
        adapter = new TypeFaceAdapter(fontFamily);
        setAdapter(adapter);
        // Moving focus up from the list goes to the submenu title.
        setNextFocusUpId(R.id.immersion_styles_submenu_title);
    }

    // Checks only the selected item and applies its font
    private void changeFont() {
        // Unchecks every stored item view; slots stay null for positions not yet bound.
        for (int i = 0; i < adapter.listFontFamilyViews.length; i++) {
            if (adapter.listFontFamilyViews[i] != null) {
                adapter.listFontFamilyViews[i].setClickable(true);
                adapter.listFontFamilyViews[i].setChecked(false);
            }
        }

        // The focus listener moves the selection onto a focused item, so the selected position is
        // the item that received Enter.
        adapter.listFontFamilyViews[getSelectedItemPosition()].setChecked(true);
        WebViewSettings.getInstance().setImmersionFontFamily((FontFamily) getAdapter().getItem(getSelectedItemPosition()));
    }

    private class TypeFaceAdapter extends ArrayAdapter<FontFamily> {
        /**
         * One slot per font family, filled by getView with the view last bound at that position.
         */
        final CheckedTextView[] listFontFamilyViews;

        public TypeFaceAdapter(FontFamily[] fontFamily) {
            // The id goes in as ArrayAdapter's resource argument, but getView inflates its own
            // layout, so the default view creation is not used.
            super(ImmersionTypefaceMenu.this.getContext(), R.id.type_face_name, fontFamily);
            listFontFamilyViews = new CheckedTextView[fontFamily.length];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.immersion_font_list_item, null);
            }

            // Listeners are set on every bind so they capture the current position even when the
            // view is recycled.
            view.setOnKeyListener(new View.OnKeyListener() {
                //Enter on the view selects its font
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    // Only the Enter release is handled; the press and all other keys return false
                    // and fall through to default handling.
                    if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                        changeFont();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });

            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //moves the list selection to the focused item
                    if (hasFocus) {
                        setSelection(position);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike changeFont, this uses the list's checked-item state rather than the
                    // stored views.
                    setItemChecked(position, true);
                    WebViewSettings.getInstance().setImmersionFontFamily((FontFamily) getAdapter().getItem(position));
                }
            });
            FontFamily item = getItem(position);
            // The item layout's root must be a CheckedTextView for this cast.
            CheckedTextView fontFamilyTextField = (CheckedTextView) view;
            fontFamilyTextField.setText(item.getDisplayName());
            listFontFamilyViews[position] = fontFamilyTextField;
            // Example with three fonts: position 0 links up to the title and the title links down
            // to it, position 2 links down to the title, position 1 keeps default order. With a
            // single font only the first branch runs.
            if (position == 0) {
                fontFamilyTextField.setNextFocusUpId(R.id.immersion_styles_submenu_title);
                View fontTitle = findViewById(R.id.immersion_styles_submenu_title);
                if (fontTitle != null) {
                    fontTitle.setNextFocusDownId(fontFamilyTextField.getId());
                }
            } else if (position == listFontFamilyViews.length - 1) {
                fontFamilyTextField.setNextFocusDownId(R.id.immersion_styles_submenu_title);
            }

            fontFamilyTextField.setTypeface(item.getTypeface());
            final FontFamily currentTypeFace = WebViewSettings.getInstance().getImmersionFontFamily();

            // Matched by typeface name, not by object identity; with no saved font every item is
            // unchecked.
            if (currentTypeFace != null
                && currentTypeFace.getTypefaceName().equals(item.getTypefaceName())) {
                setItemChecked(position, true);
            } else {
                setItemChecked(position, false);
            }
            return view;
        }
    }
}
