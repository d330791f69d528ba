/*
 * Listens to each CompoundButton child as it is added. On every change it either unchecks the
 * other buttons or, when a button was unchecked and no other button is checked, checks it again.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of toggle buttons of which exactly one is checked: checking one unchecks the others, and
 * the checked one can't be unchecked on its own.
 */
public class ToggleGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public ToggleGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Buttons checked before they were added are left as they are, so the one-checked rule
        // covers only later changes. Other children are laid out but ignored, and any listener a
        // button already had is replaced.
        if (child instanceof CompoundButton) {
            ((CompoundButton) child).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking a sibling calls this method again with isChecked false; that nested call
        // finds the newly checked button checked and returns, so the recursion stops after one
        // level.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != button && child instanceof CompoundButton) {
                if (isChecked) {
                    ((CompoundButton) child).setChecked(false);
                } else if (((CompoundButton) child).isChecked()) {
                    return;
                }
            }
        }
        if (!isChecked) {
            // No other button is checked, so the uncheck is undone; tapping the only checked
            // button leaves it checked.
            button.setChecked(true);
        }
    }
}
