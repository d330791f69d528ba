/*
 * A vertical submenu whose title, when clicked, asks its parent ImmersionStylesMenu to slide back
 * to the top level. That menu supplies the parent through setParent after inflation; until then
 * title clicks do nothing.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;

public class ImmersionStylesSubMenu extends LinearLayout {

    private ImmersionStylesMenu parent;

    public ImmersionStylesSubMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        final View titleView = findViewById(R.id.immersion_styles_submenu_title);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackToViewOptions();
            }
        });
    }

    private void goBackToViewOptions() {
        if (parent != null) {
            parent.animateToMenu();
        }
    }

    void setParent(ImmersionStylesMenu immersionStylesMenu) {
        this.parent = immersionStylesMenu;
    }
}
