/*
 * Handles a choice made in the list dialog that offers each clickable item inside a row. It maps
 * the chosen index back to a key of the same insertion-ordered map whose descriptions became the
 * dialog items. It dismisses the dialog and then forwards the click to the wrapped listener, to a
 * child view, or to a clickable span. Indexes with no matching key, and key types it does not
 * handle, are logged instead.
 */
package amazon.fluid.util;

import android.content.DialogInterface;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Index positions line up with the dialog items because both come from one LinkedHashMap, whose
 * keys and values iterate in the same insertion order.
 */
public final class MultipleFocusableOnClickListener$2 implements DialogInterface.OnClickListener {
    public final LinkedHashMap clickableDescriptions;
    public final View clickedView;
    public final MultipleFocusableOnClickListener$1 clickCallback;

    public MultipleFocusableOnClickListener$2(final LinkedHashMap descriptions, final View view,
                                              final MultipleFocusableOnClickListener$1 callback) {
        this.clickableDescriptions = descriptions;
        this.clickedView = view;
        this.clickCallback = callback;
    }

    /**
     * Click on the selected option once the alert dialog is dismissed.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before the chosen action runs, so any UI that action opens is
        // not covered by the list.
        dialog.dismiss();

        // Keys are views or clickable spans; position which here is the item the user picked.
        final Object[] keys = this.clickableDescriptions.keySet().toArray();
        Label: {
            if (which < keys.length) {
                Object clickedItem = keys[which];
                // The row itself is compared by identity and goes straight to the wrapped
                // listener, not through performClick.
                if (clickedItem == this.clickedView) {
                    this.clickCallback.listener.mWrappedListener.onClick(this.clickedView);
                    break Label;
                }

                if (clickedItem instanceof View) {
                    ((View) clickedItem).performClick();
                    break Label;
                }

                // A span is clicked with the row view passed as the widget it belongs to.
                if (clickedItem instanceof ClickableSpan) {
                    ((ClickableSpan) clickedItem).onClick(this.clickedView);
                    break Label;
                }

                Log.e(MultipleFocusableOnClickListener.TAG, "Did not know how to perform click for item: " + clickedItem);
                break Label;
            }

            // For which 5 with 3 keys this logs "Selected item that doesn't have a match in the
            // set, which: 5, descriptions: 3".
            final StringBuilder message = MessageBuilder.buildIndexedMessage(which, "Selected item that doesn't have a match in the set, which: ", ", descriptions: ");
            message.append(keys.length);
            Log.e(MultipleFocusableOnClickListener.TAG, message.toString());
        }
    }
}
