package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EACSidePanelLayout extends amazon.widget.SidePanelLayout implements com.amazon.cloud9.widgets.SidePanelLayout {
    /**
     * Field initializers run after the superclass constructor, so the platform left panel already
     * exists. There is one adapter per layout.
     */
    private final EACSidePanel leftSidePanel = new EACSidePanel(getLeftPanel());

    public EACSidePanelLayout(Context context, AttributeSet attrs) {
        // Pass in a custom default style
        super(context, attrs, R.style.SidePanelLayout);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public com.amazon.cloud9.widgets.SidePanelLayout.SidePanel getLeftSidePanel() {
        return leftSidePanel;
    }
}
