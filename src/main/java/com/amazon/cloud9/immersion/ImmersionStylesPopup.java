/*
 * Wraps the inflated styles menu in a popup with a fixed width from a dimension resource and
 * content height; the layout's root must be an ImmersionStylesMenu for the cast. Dismissing the
 * popup resets the menu to its top level without animation.
 */
package com.amazon.cloud9.immersion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amazon.cloud9.R;

/**
 * The popup window showing view options.
 */
@SuppressLint("ViewConstructor")
public class ImmersionStylesPopup extends PopupWindow {
    private final ImmersionStylesMenu menu;

    public ImmersionStylesPopup(Activity activity) {
        super(inflate(activity),
            (int) activity.getResources().getDimension(R.dimen.immersion_styles_menu_group_width),
            ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menu = (ImmersionStylesMenu) getContentView();
        initializePopupWindow(activity);
    }

    /**
     * Static because it runs inside the super constructor call, before any field exists.
     */
    private static View inflate(Activity activity) {
        return activity.getLayoutInflater().inflate(R.layout.immersion_styles_menu, null, false);
    }

    private void initializePopupWindow(Context context) {
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.acos_dialog_full_amzn));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menu.destroy();
            }
        });
    }
}
