// Stand-in for the device UI toolkit (amazon.widget): a row of radio buttons.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class RadioBar extends RadioGroup {
    public RadioBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RadioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public RadioBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
}
