package amazon.fluid.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/**
 * An utility class for handling accessibility operations in
 * {@link amazon.fluid.widget.StateContainer} instances
 */
public abstract class StateContainerAccessibility {

    /**
     * Prepare the given accessibility node info object for the given subviews, providing
     * a generated compound description
     *
     * @param info
     *          The {@link AccessibilityNodeInfo} to prepare
     * @param containers
     *          A set of {@link ViewGroup}'s to base the compound description on.
     */
    static public void mergeIntoAccessibilityNodeInfo(AccessibilityNodeInfo info,
                                                      ViewGroup ... containers) {
        // An existing description is kept as a prefix. Each part is appended after ", ", so with
        // no description and children "A" and "B" the result is ", A, B".
        CharSequence description = info.getContentDescription();

        StringBuilder builder = description == null ? new StringBuilder() :
                new StringBuilder(description);

        // Every container must be non-null.
        for (ViewGroup container : containers) {
            int count = container.getChildCount();

            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);

                //We're in a sub-view that will do it's own descriptions
                if(view.isClickable()) {
                    continue;
                }

                CharSequence subDescription = null;
                // Children that are not VISIBLE add nothing. TextView text is used only when the
                // description is null, not when it is empty.
                if (view.getVisibility() == View.VISIBLE) {
                    subDescription = view.getContentDescription();
                    if (subDescription == null && view instanceof TextView) {
                        subDescription = ((TextView) view).getText();
                    }
                }

                if (!TextUtils.isEmpty(subDescription)) {
                    builder.append(", ").append(subDescription);
                }
            }
        }

        // Always set, even when the result is empty.
        info.setContentDescription(builder.toString());
    }
}
