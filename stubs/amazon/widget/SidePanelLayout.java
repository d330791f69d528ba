// Stand-in for the device UI toolkit (amazon.widget): a layout whose child laid out at the left
// (layout_gravity left or start) is the content of its left side panel; the other children are the
// main content.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SidePanelLayout extends FrameLayout {

    private final SidePanel leftPanel = new SidePanel();

    public SidePanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SidePanel getLeftPanel() {
        return leftPanel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK)
                            == Gravity.LEFT) {
                leftPanel.setContent(child);
            }
        }
    }
}
