// Stand-in for the device UI toolkit (amazon.widget): one button of a RadioBar.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioBarButton extends RadioButton {
    public RadioBarButton(Context context) {
        super(context);
    }

    public RadioBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
