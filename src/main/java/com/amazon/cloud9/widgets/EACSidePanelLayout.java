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
    private View mainContent;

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

    @Override
    public void setMainContent(View content) {
        final View oldContent = getMainContent();
        if (oldContent != null) {
            removeView(oldContent);
        }
        mainContent = content;
        // Under the side panel, which is drawn over the main content.
        addView(content, 0);
    }

    /**
     * The view last given to {@link #setMainContent}, else the layout's first child that is not
     * the side panel's content.
     */
    @Override
    public View getMainContent() {
        if (mainContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != getLeftPanel().getContent()) {
                    mainContent = getChildAt(i);
                    break;
                }
            }
        }
        return mainContent;
    }
}
