/*
 * Shows the immersion font stored in WebViewSettings by name and in its own typeface, next to an
 * arrow icon. syncSelectedOptions refreshes the label from the settings after inflation and
 * whenever it is called. setEnabled passes the enabled state down to both child views.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.cloud9.FontFamily;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

public class ImmersionFontExpander extends RelativeLayout implements ImmersionStylesRow {

    private ImageView arrowView;
    private TextView fontNameView;

    public ImmersionFontExpander(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Both child views are looked up before syncSelectedOptions, which writes to fontNameView.
        fontNameView = (TextView) findViewById(R.id.font_in_use);
        arrowView = (ImageView) findViewById(R.id.font_row_arrow);
        syncSelectedOptions();
    }

    @Override
    public void syncSelectedOptions() {
        FontFamily font = WebViewSettings.getInstance().getImmersionFontFamily();
        // A null font clears the label but leaves any earlier content description in place.
        if (font != null) {
            fontNameView.setText(font.getDisplayName());
            fontNameView.setTypeface(font.getTypeface());
            setContentDescription(getContext().getString(R.string.immersion_styles_selected_font, font.getDisplayName()));
        } else {
            fontNameView.setText("");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fontNameView.setEnabled(enabled);
        arrowView.setEnabled(enabled);
    }
}
