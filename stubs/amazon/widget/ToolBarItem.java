// Stand-in for the device UI toolkit (amazon.widget): one labelled item of a ToolBar.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ToolBarItem extends TextView {
    public ToolBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
