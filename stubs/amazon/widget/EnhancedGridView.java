// Stand-in for the device UI toolkit (amazon.widget): a grid of items.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EnhancedGridView extends GridView {
    public EnhancedGridView(Context context) {
        super(context);
    }

    public EnhancedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
