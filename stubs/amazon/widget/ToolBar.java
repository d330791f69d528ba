// Stand-in for the device UI toolkit (amazon.widget): a row of tool bar items.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ToolBar extends LinearLayout {
    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getItemAt(int index) {
        return getChildAt(index);
    }
}
